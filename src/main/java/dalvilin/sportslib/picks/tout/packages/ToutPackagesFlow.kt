/*
 * Adapts a UiState stream into a stream of package-load results by wrapping the downstream
 * collector. States that carry no packages emit nothing.
 */
package dalvilin.sportslib.picks.tout.packages

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import dalvilin.sportsdata.data.ToutPickPackage
import dalvilin.sportsdata.network.Resource

class ToutPackagesFlow(private val source: Flow<UiState>) :
    Flow<Resource<HashMap<Int, List<ToutPickPackage>>>> {
    override suspend fun collect(collector: FlowCollector<Resource<HashMap<Int, List<ToutPickPackage>>>>) {
        return source.collect(ToutUiStatePackagesCollector(collector))
    }
}
