/*
 * Passes each UiState's toutPicks resource downstream and skips states whose toutPicks is null, so
 * collectors never receive a null resource.
 */
package dalvilin.sportslib.picks.picks

import kotlinx.coroutines.flow.FlowCollector

import dalvilin.sportsdata.data.ToutPick
import dalvilin.sportsdata.network.Resource

internal class ToutPicksMapCollector(
    private val collector: FlowCollector<Resource<List<ToutPick>>>
) : FlowCollector<UiState> {

    override suspend fun emit(value: UiState) {
        value.toutPicks?.let { collector.emit(it) }
    }

}
