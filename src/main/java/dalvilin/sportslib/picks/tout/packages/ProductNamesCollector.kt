package dalvilin.sportslib.picks.tout.packages

import kotlinx.coroutines.flow.FlowCollector
import dalvilin.sportslib.picks.UiState

/**
 * Forwards the names of the loaded Play products, numbered in product-id order.
 */
internal class ProductNamesCollector(private val collector: FlowCollector<HashMap<Int, String>>) : FlowCollector<UiState> {
    override suspend fun emit(value: UiState) {
        val names = HashMap<Int, String>()
        value.products.keys.sorted().forEachIndexed { index, productId ->
            names[index] = value.products.getValue(productId).name
        }
        collector.emit(names)
    }
}
