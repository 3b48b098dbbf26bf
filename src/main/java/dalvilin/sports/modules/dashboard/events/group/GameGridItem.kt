package dalvilin.sports.modules.dashboard.events.group

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import dalvilin.sports.modules.dashboard.events.EventsPageViewModel
import dalvilin.sportsdata.model.Event
import dalvilin.sportsdata.model.Game
import dalvilin.sportsdata.model.TennisMatch

/**
 * A game cell of the grid, without alerts marker or featured pick.
 */
@Composable
fun GameGridItem(
    game: Game,
    useDetailedCell: Boolean,
    useDecimalOdds: Boolean,
    onClick: () -> Unit,
    onLongClick: () -> Unit,
) {
    DefaultGameItem(
        game = game,
        alertsEnabled = false,
        hasFeaturedPick = false,
        useDetailedGameCell = useDetailedCell,
        useDecimalOdds = useDecimalOdds,
        onClick = onClick,
        onLongClick = onLongClick,
        onClickInsideEdgeButton = {},
    )
}

/** Opens the game, with the tout pick count the list shows for it. */
fun gameClick(context: Context, game: Game, viewModel: EventsPageViewModel) {
    handleEventSelected(context, game, viewModel.toutPickCounts?.get(game.GameID) ?: 0)
}

/** Selects the game for the actions sheet. */
fun gameLongClick(game: Game, selectedGame: MutableState<Event?>) {
    selectedGame.value = game
}

fun tennisClick(context: Context, match: TennisMatch) {
    handleEventSelected(context, match, 0)
}
