/*
 * Casts every upstream value to UiState and forwards its products map to the wrapped collector; a
 * value that is not a UiState throws on the cast.
 */
package dalvilin.sportslib.picks.tout.packages

import com.android.billingclient.api.ProductDetails
import kotlinx.coroutines.flow.FlowCollector
import dalvilin.sportslib.picks.UiState

internal class ProductDetailsCollector<T>(private val collector: FlowCollector<HashMap<String, ProductDetails>>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val uiState: UiState = value as UiState
        collector.emit(uiState.products)
    }
}
