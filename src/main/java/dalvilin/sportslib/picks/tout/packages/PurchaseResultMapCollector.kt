/*
 * Casts each upstream value to UiState and forwards only a non-null purchaseResult, so states
 * without a result emit nothing downstream.
 */
package dalvilin.sportslib.picks.tout.packages

import com.android.billingclient.api.Purchase
import kotlinx.coroutines.flow.FlowCollector
import dalvilin.sportsdata.network.Resource
import dalvilin.sportslib.picks.UiState

internal class PurchaseResultMapCollector<T>(private val collector: FlowCollector<Resource<Purchase>>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val uiState: UiState = value as UiState
        uiState.purchaseResult?.let { collector.emit(it) }
    }
}
