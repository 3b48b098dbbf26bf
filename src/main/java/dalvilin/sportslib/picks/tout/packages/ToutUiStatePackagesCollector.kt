/*
 * Forwards only the packages resource of each UiState. When the packages field is null, that state
 * gives no downstream emission.
 */
package dalvilin.sportslib.picks.tout.packages

import kotlinx.coroutines.flow.FlowCollector
import dalvilin.sportsdata.data.ToutPickPackage
import dalvilin.sportsdata.network.Resource

class ToutUiStatePackagesCollector(private val collector: FlowCollector<Resource<HashMap<Int, List<ToutPickPackage>>>>) :
    FlowCollector<UiState> {
    override suspend fun emit(value: UiState) {
        value.packages?.let { collector.emit(it) }
    }
}
