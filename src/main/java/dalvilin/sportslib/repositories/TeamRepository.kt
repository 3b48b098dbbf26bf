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
     * The teams of one conference of the league; a conference ID of 0 or below asks for all of
     * the league's teams.
     */
    suspend fun getConferenceTeams(leagueId: Int, conferenceId: Int): List<Team> {
        return webService.getConferenceTeams(leagueId, conferenceId)
    }

    /**
     * The teams with a bye in the given week.
     */
    suspend fun getTeamsNotPlayingOnWeek(leagueId: Int, week: Int): List<Team> {
        return webService.getTeamsNotPlayingOnWeek(leagueId, week)
    }
}
