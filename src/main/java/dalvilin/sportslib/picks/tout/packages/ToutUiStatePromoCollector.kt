/*
 * Passes each UiState's promo text map downstream as it is, null included, so every upstream state
 * yields one emission.
 */
package dalvilin.sportslib.picks.tout.packages

import kotlinx.coroutines.flow.FlowCollector

class ToutUiStatePromoCollector(private val collector: FlowCollector<HashMap<Int, String>?>) :
    FlowCollector<UiState> {
    override suspend fun emit(value: UiState) {
        return collector.emit(value.promoTextMap)
    }
}
