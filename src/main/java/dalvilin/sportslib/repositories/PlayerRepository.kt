package dalvilin.sportslib.repositories

import dalvilin.sportsdata.data.Player
import dalvilin.sportsdata.network.WebService
import retrofit2.Response

/**
 * Player lookups and the user's custom (player tracker) teams. Model results throw on failure;
 * Response results leave the status to the caller.
 */
class PlayerRepository(
    private val webService: WebService
) {
    suspend fun searchPlayers(text: String): List<Player> {
        return webService.searchPlayers(text)
    }

    suspend fun getPlayer(playerId: Int, leagueId: Int): Player {
        return webService.getPlayer(playerId, leagueId)
    }

    suspend fun getSoccerPlayer(playerId: Int, leagueId: Int): Player {
        return webService.getSoccerPlayer(playerId, leagueId)
    }

    /**
     * returnTeamId asks the server to answer with the new team's id; null leaves it out.
     */
    suspend fun addCustomTeam(userUID: String, leagueId: Int, name: String, returnTeamId: Boolean?): Response<Unit> {
        return webService.addCustomTeam(userUID, leagueId, name, returnTeamId)
    }

    suspend fun updateCustomTeamName(userUID: String, teamId: Int, teamName: String): Response<Unit> {
        return webService.updateCustomTeamName(userUID, teamId, teamName)
    }

    suspend fun deleteCustomTeam(userUID: String, teamId: Int): Response<Unit> {
        return webService.deleteCustomTeam(userUID, teamId)
    }
}
