/*
 * Narrows a UiState stream to each state's purchaseResult, nulls included, so collectors receive
 * only the purchase outcome.
 */
package dalvilin.sportslib.picks.picks

import com.android.billingclient.api.Purchase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.map
import dalvilin.sportsdata.network.Resource
import dalvilin.sportslib.picks.UiState

class PurchaseResultFlow(private val flow: Flow<UiState>) : Flow<Resource<Purchase>?> {
    /**
     * Map does not drop repeats, so an unchanged result is emitted again with every new state.
     */
    override suspend fun collect(collector: FlowCollector<Resource<Purchase>?>)
        = flow.map { state->
            state.purchaseResult
        }.collect(collector)
}
