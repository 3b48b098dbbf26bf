/*
 * Draws one baseball game cell: a clickable Box picks a pre-game, in-game or post-game layout from
 * the game's numeric Status and, when alerts are enabled, overlays a tinted alert icon in the
 * top-right corner. Only the pre-game layout receives the odds, featured-pick and inside-edge
 * settings.
 */
package dalvilin.sports.modules.dashboard.events.group

import androidx.compose.foundation.Image
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import dalvilin.sports.R
import dalvilin.sportsdata.model.Game

/**
 * useDetailedGameCell, useDecimalOdds, hasFeaturedPick and onClickInsideEdgeButton reach only the
 * pre-game layout, so games in other statuses ignore them.
 */
@Composable
fun BaseballGameItem(
    game: Game,
    useDetailedGameCell: Boolean,
    useDecimalOdds: Boolean,
    alertsEnabled: Boolean,
    hasFeaturedPick: Boolean,
    onClick: () -> Unit,
    onLongClick: () -> Unit,
    onClickInsideEdgeButton: () -> Unit
) {
    // Clickable comes before padding, so the 6 dp padding also responds to taps and long presses.
    Box(
        Modifier
            .combinedClickable(
                onLongClick = onLongClick,
                onClick = onClick
            )
            .padding(6.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // Pick the cell layout by game status; other statuses show nothing
        when (game.Status) {

            1, 5, 6 -> BaseballPreGameItem(
                game = game,
                useDetailedGameCell = useDetailedGameCell,
                useDecimalOdds = useDecimalOdds,
                hasFeaturedPick = hasFeaturedPick,
                onClickInsideEdgeButton = onClickInsideEdgeButton
            )

            2, 4, 7 -> BaseballInGameItem(game = game)

            3 -> BaseballPostGameItem(game = game)
        }

        if (alertsEnabled) {
            // Drawn after the status layout in the same Box, so it sits on top of it; its TopEnd
            // alignment overrides the Box's TopStart default.
            Image(
                painter = painterResource(R.drawable.alert_icon),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(top = 4.dp, end = 4.dp)
                    .width(12.dp)
                    .height(12.dp),
                colorFilter = ColorFilter.tint(
                    color = MaterialTheme.colorScheme.onSecondaryContainer
                )
            )
        }
    }
}
