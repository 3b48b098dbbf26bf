/*
 * Turns a flow of UiState into a flow of pick list resources by routing each downstream collector
 * through ToutPicksMapCollector.
 */
package dalvilin.sportslib.picks.picks

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import dalvilin.sportsdata.data.ToutPick
import dalvilin.sportsdata.network.Resource

internal class ToutPicksFlow(
    private val flow: Flow<UiState>
) : Flow<Resource<List<ToutPick>>> {
    override suspend fun collect(collector: FlowCollector<Resource<List<ToutPick>>>) {
        flow.collect(ToutPicksMapCollector(collector))
    }
}
