/*
 * Renders a pull-to-refresh scrolling list of boxing matches with one cell per CombatMatch. Each
 * cell has a start-time header, the two fighters' names in a fixed-width column and, when the
 * match has odds, a horizontally scrolling row of entries drawn by OddsItem. The caller owns the
 * refresh state: it supplies isRefreshing, receives onRefresh when the user pulls, and the list
 * shows whatever matches it is given.
 */
package dalvilin.sports.modules.dashboard.boxingodds

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import dalvilin.sportsdata.model.CombatMatch

@Composable
fun MatchList(matches: List<CombatMatch>, isRefreshing: Boolean, onRefresh: () -> Unit) {
    // The state is remembered so the pull gesture's progress survives recompositions, such as
    // those caused by isRefreshing flipping.
    val state = rememberPullToRefreshState()
    PullToRefreshBox(
        isRefreshing = isRefreshing,
        onRefresh = onRefresh,
        modifier = Modifier.fillMaxSize(),
        state = state,
    ) {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
        ) {
            item {
            }
            // No key is given, so cells are tied to matches by list position.
            items(matches) { match ->
                BoxingMatchOddsCell(match)
            }
            item {
            }
        }
    }
}

@Composable
private fun BoxingMatchOddsCell(match: CombatMatch) {
    // The context is read once per cell during composition and handed to each OddsItem call in the
    // row below.
    val context = LocalContext.current
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(color = MaterialTheme.colorScheme.secondaryContainer),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The header strip spans the full cell width on primaryContainer, which sets it apart from
        // the secondaryContainer body.
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.primaryContainer)
                .padding(6.dp),
            text = match.formattedStartTime,
            color = MaterialTheme.colorScheme.onSecondaryContainer,
            fontWeight = FontWeight.Bold,
            fontSize = 14.sp,
        )
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // The fixed 120dp width makes the odds row start at the same horizontal offset in
            // every cell, whatever the name lengths.
            Column(
                modifier = Modifier
                    .width(120.dp)
                    .background(MaterialTheme.colorScheme.primaryContainer)
                    .padding(
                        start = 6.dp,
                        end = 6.dp,
                        top = 2.dp,
                        bottom = 6.dp
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = "",
                    fontSize = 14.sp,
                )
                // The newline puts the first and last name on separate lines, so with maxLines 2
                // any name that wraps further is cut with an ellipsis.
                Text(
                    text = "${match.Player1.firstName}\n${match.Player1.lastName}",
                    color = MaterialTheme.colorScheme.onPrimaryContainer,
                    fontSize = 14.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                )
                Text(
                    text = "${match.Player2.firstName}\n${match.Player2.lastName}",
                    modifier = Modifier.padding(top = 6.dp),
                    color = MaterialTheme.colorScheme.onPrimaryContainer,
                    fontSize = 14.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                )
            }
            // When Odds is null, no row is emitted and the names column stands alone. A non-null
            // empty list still yields an empty row.
            if (match.Odds != null) {
                // weight(1f) gives the row the width left beside the 120dp column. Zero horizontal
                // padding lets entries scroll flush to the edges.
                LazyRow(
                    modifier = Modifier
                        .weight(1f)
                        .background(MaterialTheme.colorScheme.secondaryContainer)
                        .padding(
                            start = 0.dp,
                            end = 0.dp,
                            top = 2.dp,
                            bottom = 6.dp
                        ),
                ) {
                    items(match.Odds) { odds ->
                        OddsItem(odds, context)
                    }
                }
            }
        }
    }
}
