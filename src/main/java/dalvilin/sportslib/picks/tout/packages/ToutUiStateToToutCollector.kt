/*
 * Forwards the tout of each UiState when it is non-null. A state without a tout produces no
 * emission.
 */
package dalvilin.sportslib.picks.tout.packages

import kotlinx.coroutines.flow.FlowCollector
import dalvilin.sportsdata.data.Tout

class ToutUiStateToToutCollector(private val collector: FlowCollector<Tout>) :
    FlowCollector<UiState> {
    override suspend fun emit(value: UiState) {
        value.tout?.let { collector.emit(it) }
    }
}
