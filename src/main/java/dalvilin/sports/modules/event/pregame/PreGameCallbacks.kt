package dalvilin.sports.modules.event.pregame

/**
 * Every callback defaults to a no-op, so callers pass only the handlers they need.
 */
data class PreGameCallbacks(
    val onTeamClick: (Boolean) -> Unit = {},
    val onToutPicks: () -> Unit = {},
    val onBuyTickets: (Boolean) -> Unit = {},
    val onLineup: () -> Unit = {},
    val onLineMoves: () -> Unit = {},
    val onPlaceBet: () -> Unit = {},
    val onPlayoffs: () -> Unit = {},
    val onPlayerClick: (Int) -> Unit = {},
    val onFanDashboard: () -> Unit = {},
    val onInsideEdgeReasons: () -> Unit = {},
    val onPickError: (String) -> Unit = {}
)
