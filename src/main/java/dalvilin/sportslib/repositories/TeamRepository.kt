package dalvilin.sportslib.repositories

import dalvilin.sportsdata.data.Team
import dalvilin.sportsdata.network.WebService

class TeamRepository(
    private val webService: WebService
) {
    /**
     * The user's favorite teams (DefaultTeam) together with the user's custom teams.
     */
    suspend fun getTeams(userUID: String): List<Team> {
        return webService.getTeams(userUID)
    }

    /**
     * The teams with a bye in the given week.
     */
    suspend fun getTeamsNotPlayingOnWeek(leagueId: Int, week: Int): List<Team> {
        return webService.getTeamsNotPlayingOnWeek(leagueId, week)
    }
}
