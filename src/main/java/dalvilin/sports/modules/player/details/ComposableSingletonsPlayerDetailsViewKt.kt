/*
 * Holds a composable lambda for a button's Row content, which shows the game stats label in the
 * secondary-container text colour at 16sp.
 */
package dalvilin.sports.modules.player.details

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import dalvilin.sports.R

/**
 * As an object property, the lambda is created once, so every use passes the same instance.
 */
object PlayerDetailsViewSingletons {
    // Content of the game stats OutlinedButton
    internal val gameStatsButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.game_stats),
            color = MaterialTheme.colorScheme.onSecondaryContainer,
            fontSize = 16.sp
        )
    }
}
