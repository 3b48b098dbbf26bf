/*
 * Shows a full-width dialog where the user picks which leagues to get alerts for.
 * ToutNotificationsModal builds the dialog frame and top bar, and ToutNotificationsView draws a
 * header and one checkbox row per league. The rows read viewModel.allLeagues for the list and
 * viewModel.selectedLeagues for the checked state. Every change goes back through
 * viewModel.toggleLeague, so the view model holds the selection. The tout is passed from the modal
 * down to the view.
 */
package dalvilin.sports.modules.notifications.tout

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import dalvilin.sports.R
import dalvilin.sports.modules.common.TopAppBar
import dalvilin.sportsdata.data.Tout
import dalvilin.sportsdata.model.League

@Composable
fun ToutNotificationsModal(
    tout: Tout,
    onDismiss: () -> Unit,
    viewModel: ToutNotificationsViewModel
) {
    // With usePlatformDefaultWidth set to false, the dialog is not held to the platform's default
    // width, so the Scaffold inside can span the screen.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        ),
    ) {
        // The top bar's back button calls the same onDismiss that runs when the user taps outside
        // the dialog or presses system back.
        Scaffold(topBar = {
            TopAppBar(
                title = "pick alert leagues",
                onBackClick = { onDismiss() }
            )
        }) { innerPadding ->
            Column(modifier = Modifier.padding(innerPadding)) {
                ToutNotificationsView(
                    tout = tout,
                    viewModel = viewModel
                )
            }
        }
    }
}

@Composable
private fun ToutNotificationsView(
    tout: Tout,
    viewModel: ToutNotificationsViewModel
) {
    LazyColumn {
        item {
            // The header is dimmed twice: by alpha(0.5f) and by a colour alpha of .5f. Together
            // they give an opacity of about 0.25.
            Text(
                text = stringResource(R.string.touts_activity_alerts).uppercase(),
                modifier = Modifier
                    .padding(top = 24.dp, start = 8.dp)
                    .alpha(0.5f),
                fontSize = 14.sp,
                // TODO: No adaptable style
                color = MaterialTheme.colorScheme.onSecondaryContainer.copy(.5f)
            )
        }
        items(viewModel.allLeagues) { league ->
            val checked = viewModel.selectedLeagues.contains(league.LeagueID)
            Row(
                modifier = Modifier
                    .background(MaterialTheme.colorScheme.primaryContainer)
                    .clickable { viewModel.toggleLeague(league, !checked) }
                    .padding(horizontal = 6.dp, vertical = 2.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Checkbox(
                    checked = checked,
                    onCheckedChange = { viewModel.toggleLeague(league, it) },
                    colors = CheckboxDefaults.colors(uncheckedColor = MaterialTheme.colorScheme.onSecondaryContainer)
                )
                Text(
                    text = league.DisplayName ?: league.Name ?: "",
                    modifier = Modifier.weight(1f),
                    color = MaterialTheme.colorScheme.onPrimaryContainer,
                    fontSize = 16.sp
                )
            }
        }
    }
}
