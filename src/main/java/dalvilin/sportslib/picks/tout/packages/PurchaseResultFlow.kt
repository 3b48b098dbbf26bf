/*
 * Exposes a UiState flow as a flow of purchase results, collecting the source through a
 * PurchaseResultMapCollector built around the downstream collector.
 */
package dalvilin.sportslib.picks.tout.packages

import com.android.billingclient.api.Purchase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import dalvilin.sportsdata.network.Resource
import dalvilin.sportslib.picks.UiState

internal class PurchaseResultFlow(private val flow: Flow<UiState>) : Flow<Resource<Purchase>> {
    override suspend fun collect(collector: FlowCollector<Resource<Purchase>>) {
        flow.collect(PurchaseResultMapCollector(collector))
    }
}
