/*
 * Turns a flow of UiState into a flow of only its products map, by wrapping each downstream
 * collector in ProductsMapCollector; every collect call starts a new upstream collection.
 */
package dalvilin.sportslib.picks.picks

import com.android.billingclient.api.ProductDetails

import java.util.HashMap

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import dalvilin.sportslib.picks.UiState

internal class ProductsFlow(
    private val flow: Flow<UiState>
) : Flow<HashMap<String, ProductDetails>> {
    override suspend fun collect(collector: FlowCollector<HashMap<String, ProductDetails>>) {
        flow.collect(ProductsMapCollector(collector))
    }
}
