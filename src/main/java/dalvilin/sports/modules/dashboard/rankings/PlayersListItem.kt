/*
 * Draws one ranking row: a tennis, golf or combat cell chosen by the player's runtime type, then a
 * divider. Only the tennis cell is given a click action, which opens PlayerDetailsActivity with
 * the player's ID and the league's ID.
 */
package dalvilin.sports.modules.dashboard.rankings

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import dalvilin.sports.modules.player.details.PlayerDetailsActivity
import dalvilin.sportsdata.data.Player
import dalvilin.sportsdata.model.CombatPlayer
import dalvilin.sportsdata.model.GolfPlayer
import dalvilin.sportsdata.model.League
import dalvilin.sportsdata.model.TennisPlayer

/**
 * One ranking row, drawn by the cell of the player's sport. A tennis player opens the player
 * screen.
 */
@Composable
fun PlayersListItem(player: Player, league: League, context: Context) {
    Column {
        // The when is used as a statement, so it does not have to cover every type; a player of
        // any other type gets only the divider.
        when (player) {
            is TennisPlayer -> TennisPlayerCell(player) {
                PlayerDetailsActivity.launch(context, player.playerId, league.LeagueID)
            }
            is GolfPlayer -> GolfPlayerCell(player)
            is CombatPlayer -> CombatPlayerCell(player)
        }
        HorizontalDivider()
    }
}
