/*
 * Shows a modal bottom sheet with a headline and a scrolling list of leagues, each row a tinted
 * logo and a name. The list is recomputed only when leagues or showAllLeagues change, and the row
 * whose LeagueID matches selectedLeague gets a highlight and a check mark. Dismissing the sheet
 * without a pick calls onClose alone.
 */
package dalvilin.sports.modules.root

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import dalvilin.sports.R
import dalvilin.sports.storage.LocalStorage
import dalvilin.sportsdata.model.League
import dalvilin.sportslib.utils.LeagueUtils

/**
 * Bottom sheet listing leagues to pick from. A pick calls onSelectLeague, then onClose.
 *
 * @param showAllLeagues Also list the app's leagues that are not among [leagues].
 */
@Composable
fun BottomLeagueSelectView(
    leagues: List<League>,
    onSelectLeague: (League) -> Unit,
    onClose: () -> Unit,
    selectedLeague: League? = null,
    headlineText: String = "Select league",
    showAllLeagues: Boolean = false,
) {
    val context = LocalContext.current
    // remember is keyed on leagues and showAllLeagues, so LocalStorage is read again only when one
    // of them changes.
    val shownLeagues = remember(leagues, showAllLeagues) {
        if (showAllLeagues) {
            // The passed leagues keep their order at the top and stored leagues not among them
            // follow; leagues [2, 5] with stored [1, 2, 3] give [2, 5, 1, 3].
            leagues + LocalStorage.from(context).getLeagues().filter { all -> leagues.none { it.LeagueID == all.LeagueID } }
        } else {
            leagues
        }
    }

    // Swiping down or tapping outside calls onClose through onDismissRequest; the sheet stays
    // shown while it is composed, so the caller must stop composing it.
    ModalBottomSheet(
        onDismissRequest = onClose,
        containerColor = MaterialTheme.colorScheme.secondaryContainer,
    ) {
        Column(modifier = Modifier.padding(bottom = 24.dp)) {
            Text(
                text = headlineText,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                color = MaterialTheme.colorScheme.onSecondaryContainer,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
            )
            HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
            LazyColumn {
                // A null selectedLeague highlights no row.
                items(shownLeagues) { league ->
                    val isSelected = selectedLeague?.LeagueID == league.LeagueID
                    // clickable comes before padding, so the whole padded row takes taps, not only
                    // its content.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(if (isSelected) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.secondaryContainer)
                            .clickable {
                                // onSelectLeague runs before onClose, so the caller has the new
                                // league before it hides the sheet.
                                onSelectLeague(league)
                                onClose()
                            }
                            .padding(horizontal = 16.dp, vertical = 12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The logo is tinted with onPrimaryContainer on selected and unselected
                        // rows alike.
                        Image(
                            painter = painterResource(LeagueUtils.getLeagueLogo(league.LeagueID)),
                            contentDescription = null,
                            modifier = Modifier.size(20.dp),
                            colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.onPrimaryContainer),
                        )
                        // Falls back to shortDisplayName when DisplayName is null.
                        Text(
                            text = league.DisplayName ?: league.shortDisplayName,
                            modifier = Modifier
                                .weight(1f)
                                .padding(start = 12.dp),
                            color = MaterialTheme.colorScheme.onPrimaryContainer,
                            fontSize = 16.sp,
                        )
                        // The check mark is the only mark besides the background colour that tells
                        // the selected row apart.
                        if (isSelected) {
                            Icon(
                                painter = painterResource(R.drawable.baseline_check_24),
                                contentDescription = null,
                                modifier = Modifier.size(20.dp),
                                tint = MaterialTheme.colorScheme.primary,
                            )
                        }
                    }
                }
            }
        }
    }
}
