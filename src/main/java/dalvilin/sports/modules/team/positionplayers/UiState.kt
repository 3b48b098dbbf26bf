/*
 * Holds the roster load result for the screen, which starts as Loading.
 */
package dalvilin.sports.modules.team.positionplayers

import dalvilin.sportsdata.model.PositionPlayers
import dalvilin.sportsdata.network.Resource

data class UiState(
    val positionPlayers: Resource<List<PositionPlayers>> = Resource.Loading()
)
