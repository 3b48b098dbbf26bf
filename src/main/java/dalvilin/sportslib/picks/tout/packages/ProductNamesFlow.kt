/*
 * Exposes a UiState flow as a flow of Int-to-String maps by collecting the source through a
 * ProductNamesCollector built around the downstream collector.
 */
package dalvilin.sportslib.picks.tout.packages

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import dalvilin.sportslib.picks.UiState

internal class ProductNamesFlow(private val flow: Flow<UiState>) : Flow<HashMap<Int, String>> {
    override suspend fun collect(collector: FlowCollector<HashMap<Int, String>>) {
        flow.collect(ProductNamesCollector(collector))
    }
}
