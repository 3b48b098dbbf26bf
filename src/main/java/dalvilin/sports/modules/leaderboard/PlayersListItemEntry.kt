package dalvilin.sports.modules.leaderboard

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import dalvilin.sportsdata.model.GolfTournamentPlayer

/**
 * A leaderboard row for one player, drawn by PlayersListItem; rounds is the number of round
 * columns, showRounds switches between the round columns and the current-round summary.
 */
@Composable
fun LazyItemScope.playersListItem(
    modifier: Modifier,
    player: GolfTournamentPlayer,
    rounds: Int,
    showRounds: MutableState<Boolean>
) {
    val item = remember(player, rounds, showRounds) { PlayersListItem(listOf(player), rounds, showRounds) }
    Box(modifier) {
        item(this@playersListItem, 0)
    }
}
