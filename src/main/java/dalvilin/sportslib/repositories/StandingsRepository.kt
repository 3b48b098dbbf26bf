package dalvilin.sportslib.repositories

import dalvilin.sportsdata.data.ConferencesStandingsItem
import dalvilin.sportsdata.network.WebService

class StandingsRepository(
    private val webService: WebService
) {
    /**
     * One item per conference (or group) of the league. A null season asks for the current one;
     * a null conference asks for every conference.
     */
    suspend fun getStandings(leagueId: Int, season: String?, conferenceId: Int?): List<ConferencesStandingsItem> {
        return webService.getStandings(leagueId, season, conferenceId)
    }
}
