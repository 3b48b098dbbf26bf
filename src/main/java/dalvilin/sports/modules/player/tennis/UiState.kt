package dalvilin.sports.modules.player.tennis

import dalvilin.sportsdata.model.TennisPlayer

/**
 * State of a tennis player screen: the player once loaded.
 */
data class UiState(
    val player: TennisPlayer? = null
)
