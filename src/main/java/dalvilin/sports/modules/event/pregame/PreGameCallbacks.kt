/*
 * Groups the pre-game actions as callbacks, each defaulting to a no-op, so callers supply only the
 * ones they handle.
 */
package dalvilin.sports.modules.event.pregame

data class PreGameCallbacks(
    val onTeamClick: (Boolean) -> Unit = {},
    val onMakePicks: () -> Unit = {},
    val onBuyTickets: (Boolean) -> Unit = {},
    val onBaseballLineups: () -> Unit = {},
    val onLineHistory: () -> Unit = {},
    val onPlaceBet: () -> Unit = {},
    val onPlayoffBracket: () -> Unit = {},
    val onPlayerClick: (Int) -> Unit = {},
    val onPostGame: () -> Unit = {},
    val onInsideEdgeReasons: () -> Unit = {},
    val onInvalidPickTeamId: (String) -> Unit = {}
)
