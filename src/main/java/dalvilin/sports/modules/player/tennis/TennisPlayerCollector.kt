/*
 * Adapts a collector of players to accept UiState values, forwarding each state's player, which
 * may be null.
 */
package dalvilin.sports.modules.player.tennis

import kotlinx.coroutines.flow.FlowCollector
import dalvilin.sportsdata.model.TennisPlayer

class TennisPlayerCollector(private val collector: FlowCollector<TennisPlayer?>): FlowCollector<UiState> {
    override suspend fun emit(value: UiState) {
        collector.emit(value.player)
    }
}
