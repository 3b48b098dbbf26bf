/*
 * Loads the view model's player, choosing the repository call from the sport its leagueId maps to.
 */
package dalvilin.sports.modules.player.details

import dalvilin.sportsdata.data.Player
import dalvilin.sportsdata.model.League
import dalvilin.sportslib.repositories.PlayerRepository

internal suspend fun PlayerDetailsActivityViewModel.fetchPlayer(): Player {
    val sport = League.sportIDFromID(leagueId)
    // Sport 5 uses getSoccerPlayer; any other value uses getPlayer.
    return if (sport == 5) playerRepository.getSoccerPlayer(playerId, leagueId)
    else playerRepository.getPlayer(playerId, leagueId)
}
