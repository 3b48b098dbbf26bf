/*
 * Draws one event cell of a lazy grid. It finds the cell's column from the measured grid width and
 * pads outer columns with a 16dp edge. It then shows a game or tennis cell whose clicks go to the
 * view model, the context or the shared selected-game state.
 */
package dalvilin.sports.modules.dashboard.events.group

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import dalvilin.sports.modules.dashboard.events.EventsPageViewModel
import dalvilin.sportsdata.model.Event
import dalvilin.sportsdata.model.Game
import dalvilin.sportsdata.model.TennisMatch

internal class EventGroupItemContent(
    private val items: List<Event>,
    private val gridWidthDp: MutableState<Dp>,
    private val viewModel: EventsPageViewModel,
    private val context: Context,
    private val selectedGame: MutableState<Event?>
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, i: Int) {
        val event = items[i]
        // Width over MIN_COLUMN_WIDTH, truncated and at least 1; until the grid reports a positive
        // width, 2 columns are assumed.
        val columns = if (gridWidthDp.value > 0.dp) (gridWidthDp.value / MIN_COLUMN_WIDTH).toInt().coerceAtLeast(1) else 2
        // This treats every item as one cell wide; with 3 columns, item 5 lands in column 2.
        val column = i % columns
        val startPadding = if (column == 0) 16.dp else 8.dp
        // The last-column test runs first, so a single column gets 16dp on both sides; column 0 of
        // a wider grid gets no end padding, and middle columns get 8dp.
        val endPadding = if (column == columns - 1) 16.dp else if (column == 0) 0.dp else 8.dp
        Box(
            modifier = Modifier.padding(
                start = startPadding,
                end = endPadding
            ),
            contentAlignment = Alignment.TopStart
        ) {
            // Any other Event type leaves the padded Box empty.
            when (event) {
                is Game -> GameGridItem(
                    game = event,
                    useDetailedCell = viewModel.useDetailedGameCell,
                    useDecimalOdds = viewModel.useDecimalOdds,
                    onClick = { gameClick(context, event, viewModel) },
                    onLongClick = { gameLongClick(event, selectedGame) }
                )

                is TennisMatch -> TennisGridItem(
                    match = event,
                    onClick = { tennisClick(context, event) },
                    onLongClick = {}
                )
            }
        }
    }
}
