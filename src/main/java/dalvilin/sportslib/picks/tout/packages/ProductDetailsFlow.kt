/*
 * Exposes a UiState flow as a flow of product details keyed by string, collecting the source
 * through a ProductDetailsCollector built around the downstream collector.
 */
package dalvilin.sportslib.picks.tout.packages

import com.android.billingclient.api.ProductDetails
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import dalvilin.sportslib.picks.UiState

internal class ProductDetailsFlow(private val flow: Flow<UiState>) : Flow<HashMap<String, ProductDetails>> {
    override suspend fun collect(collector: FlowCollector<HashMap<String, ProductDetails>>) {
        flow.collect(ProductDetailsCollector(collector))
    }
}
