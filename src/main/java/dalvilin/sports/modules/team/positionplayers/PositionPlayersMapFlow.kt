/*
 * Turns a flow of UiState into a flow of position-player resources: each upstream value is
 * forwarded downstream as its positionPlayers field, one at a time, as it arrives.
 */
package dalvilin.sports.modules.team.positionplayers

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import dalvilin.sportsdata.model.PositionPlayers
import dalvilin.sportsdata.network.Resource

// Maps each UiState of the upstream flow to its position players resource.
class PositionPlayersMapFlow(private val upstream: Flow<UiState>) : Flow<Resource<List<PositionPlayers>>> {

    override suspend fun collect(collector: FlowCollector<Resource<List<PositionPlayers>>>) {
        val innerCollector = object : FlowCollector<UiState> {
            override suspend fun emit(value: UiState) {
                collector.emit(value.positionPlayers)
            }

        }

        // Nothing runs until collect is called, and this call suspends until upstream completes;
        // each emit to the downstream collector finishes before the next upstream value is
        // handled.
        upstream.collect(innerCollector)
    }
}
