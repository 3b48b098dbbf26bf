/*
 * Passes the products map of every UiState on to the wrapped collector as it is, so a map equal to
 * the last one is still emitted again.
 */
package dalvilin.sportslib.picks.picks

import com.android.billingclient.api.ProductDetails

import java.util.HashMap

import kotlinx.coroutines.flow.FlowCollector

import dalvilin.sportslib.picks.UiState

internal class ProductsMapCollector(
    private val collector: FlowCollector<HashMap<String, ProductDetails>>
) : FlowCollector<UiState> {

    override suspend fun emit(value: UiState) {
        collector.emit(value.products)
    }

}
