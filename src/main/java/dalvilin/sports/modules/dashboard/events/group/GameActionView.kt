/*
 * Shows a modal bottom sheet for one game, with a header naming both teams, a divider, and a
 * tappable row to follow or unfollow it. The sport id derived from the game's league picks the
 * team order and the wording. Whether the game is tracked comes from the caller. Tapping the row
 * only calls onToggleFavorite, so the text and star change only when the caller passes a new
 * isTracked. Dismiss requests go straight to onDismiss.
 */
package dalvilin.sports.modules.dashboard.events.group

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import dalvilin.sports.R
import dalvilin.sportsdata.model.Game
import dalvilin.sportsdata.model.League

@Composable
fun GameActionView(game: Game,
                   isTracked: Boolean,
                   onToggleFavorite: () -> Unit,
                   onDismiss: () -> Unit) {
    // Remembered so the sheet's state survives recomposition.
    val sheetState = rememberModalBottomSheetState()
    // Worked out again on each recomposition. It drives every sport-specific choice below.
    val sportId = League.sportIDFromID(game.League_2)


    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        containerColor = MaterialTheme.colorScheme.secondaryContainer,
        ) {
        Column (Modifier.padding(start = 10.dp, end = 10.dp, top = 0.dp, bottom = 50.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally){
            Row(Modifier.padding(10.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top) {
                // Sport ID 5 swaps the team order and uses "match" wording
                var home = if (sportId == 5) game.HomeTeamAbbrev else game.AwayTeamAbbrev
                // For any sport other than 5, the first Text shows the away team's abbreviation
                // and the last shows the home team's, whatever the variable names say.
                var away =  if (sportId == 5) game.AwayTeamAbbrev else game.HomeTeamAbbrev
                // The versus label comes from one of two string resources, chosen by the same
                // sport check as the team order.
                var versus = if (sportId == 5) stringResource(R.string.game_activity_versus) else stringResource(R.string.versus_symbol)
                Text(text = home,
                    color = MaterialTheme.colorScheme.onPrimaryContainer,
                    fontSize = 14.sp
                )
                Text(text = versus,
                    color = MaterialTheme.colorScheme.onSecondaryContainer,
                    fontSize = 14.sp,
                    modifier = Modifier.padding(start = 10.dp, end = 10.dp, top = 0.dp, bottom = 0.dp)
                )
                Text(text = away,
                    color = MaterialTheme.colorScheme.onPrimaryContainer,
                    fontSize = 14.sp
                )
            }
            HorizontalDivider()
            // The clickable sits between the two paddings. The 16dp top gap is outside the touch
            // area, and the 4dp inset is inside it.
            Row(Modifier
                .fillMaxWidth()
                .padding(top = 16.dp)
                .clickable(
                    enabled = true,
                    onClick = { onToggleFavorite() },
                ).padding(4.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically) {
                // Two flags pick one of four strings. For example, a tracked game with sport 5
                // gives un_follow_match, and an untracked game with any other sport gives
                // follow_game.
                var resText = if (isTracked) {
                    if (sportId == 5) R.string.un_follow_match else R.string.un_follow_game
                } else {
                    if (sportId == 5) R.string.follow_match else R.string.follow_game
                }
                // A filled star when tracked, an outlined one otherwise.
                var imgId = if (isTracked) R.drawable.baseline_star_24 else R.drawable.baseline_star_outline_24
                Text(text = stringResource(resText),
                    color = MaterialTheme.colorScheme.onPrimaryContainer,
                    fontSize = 14.sp
                )
                // The row fills the width, so this weighted spacer pushes the star to the right
                // edge.
                Spacer(modifier = Modifier.weight(1f))
                // The star has no content description, and the text beside it names the action.
                Image(
                    painter = painterResource(imgId),
                    contentDescription = null,
                    colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.onPrimaryContainer)
                )
            }
        }
    }
}
