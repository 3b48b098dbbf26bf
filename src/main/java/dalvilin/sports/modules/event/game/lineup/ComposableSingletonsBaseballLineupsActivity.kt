/*
 * Stores two Compose lazy-list item bodies as top-level values and exposes them through internal
 * getters, so each call returns the same stored lambda rather than building a new one. One draws a
 * spaced, bold starting-pitcher heading; the other delegates entirely to
 * BaseballLineupBattersHeaderView.
 */
package dalvilin.sports.modules.event.game.lineup

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import dalvilin.sports.R

// Lazy list item showing the "starting pitcher" section header.
private val startingPitcherHeaderItem: @Composable() (LazyItemScope.() -> Unit) = {
    Spacer(Modifier.height(20.dp))
    Row(modifier = Modifier.padding(8.dp)) {
        // The label comes from a string resource, so it follows the device locale, and its color
        // follows the active theme.
        Text(
            text = stringResource(R.string.lineup_activity_starting_pitcher),
            color = MaterialTheme.colorScheme.onSecondaryContainer,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
internal fun getStartingPitcherHeaderItem(): @Composable() (LazyItemScope.() -> Unit) {
    return startingPitcherHeaderItem
}
// Lazy list item showing the batters header row.
private val battersHeaderItem: @Composable() (LazyItemScope.() -> Unit) = {
    BaseballLineupBattersHeaderView()
}
/**
 * Adds no layout of its own; the header's appearance is defined by the batters header view.
 */
internal fun getBattersHeaderItem(): @Composable() (LazyItemScope.() -> Unit) {
    return battersHeaderItem
}
