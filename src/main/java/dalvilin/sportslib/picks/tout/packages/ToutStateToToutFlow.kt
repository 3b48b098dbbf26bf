/*
 * Turns a UiState stream into a Tout stream, skipping any state whose tout is null.
 */
package dalvilin.sportslib.picks.tout.packages

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import dalvilin.sportsdata.data.Tout

class ToutStateToToutFlow(private val source: Flow<UiState>) : Flow<Tout> {
    override suspend fun collect(collector: FlowCollector<Tout>) {
        return source.collect(ToutUiStateToToutCollector(collector))
    }
}
