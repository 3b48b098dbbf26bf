/*
 * Adapts a collector of purchase lists to billing UiState values by passing on only each state's
 * unfinishedPurchases, in arrival order.
 */
package dalvilin.sportslib.picks.tout.packages

import com.android.billingclient.api.Purchase
import kotlinx.coroutines.flow.FlowCollector
import dalvilin.sportslib.picks.UiState

internal class UnfinishedPurchasesMapCollector(private val collector: FlowCollector<List<Purchase>>) : FlowCollector<UiState> {
    override suspend fun emit(it: UiState) {
        return collector.emit(it.unfinishedPurchases)
    }
}
