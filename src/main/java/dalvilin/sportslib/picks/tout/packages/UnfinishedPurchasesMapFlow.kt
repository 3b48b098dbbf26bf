package dalvilin.sportslib.picks.tout.packages

import com.android.billingclient.api.Purchase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import dalvilin.sportslib.picks.UiState

// Maps each billing UiState to its list of unfinished purchases.
internal class UnfinishedPurchasesMapFlow(private val upstream: Flow<UiState>) : Flow<List<Purchase>> {
    /**
     * Each collect starts a fresh upstream collection and emits one list per UiState, even when
     * unchanged.
     */
    override suspend fun collect(collector: FlowCollector<List<Purchase>>) {
        upstream.collect(UnfinishedPurchasesMapCollector(collector))
    }
}
