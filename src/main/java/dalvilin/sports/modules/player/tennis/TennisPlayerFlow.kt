/*
 * Exposes a UiState flow as a flow of its nullable player; every collect call collects the source
 * anew through a TennisPlayerCollector wrapper.
 */
package dalvilin.sports.modules.player.tennis

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import dalvilin.sportsdata.model.TennisPlayer

class TennisPlayerFlow(private val source: Flow<UiState>) : Flow<TennisPlayer?> {
    override suspend fun collect(collector: FlowCollector<TennisPlayer?>) {
        source.collect(
            TennisPlayerCollector(
                collector
            )
        )
    }
}
