/*
 * Gives callers league-wide data by forwarding each call to the injected WebService. Most methods
 * return the service result as is, so any exception it throws reaches the caller; loadConferences
 * and getToursEvents instead catch exceptions and return a Resource. getToursEvents and
 * getPlayersByRank pick a WebService call by the sport id that League.sportIDFromID derives from
 * the league id. getToursEvents also memoizes its lists in a map held by the instance, so callers
 * sharing one repository instance share that map.
 */
package dalvilin.sportslib.repositories

import dalvilin.sportsdata.data.Conference
import dalvilin.sportsdata.data.NewsItem
import dalvilin.sportsdata.data.Player
import dalvilin.sportsdata.data.Team
import dalvilin.sportsdata.model.AutoRacingEvent
import dalvilin.sportsdata.model.CombatEvent
import dalvilin.sportsdata.model.CombatMatch
import dalvilin.sportsdata.model.GolfTournament
import dalvilin.sportsdata.model.GolfTournamentPlayer
import dalvilin.sportsdata.model.League
import dalvilin.sportsdata.model.PlayoffSerie
import dalvilin.sportsdata.model.PlayoffSettings
import dalvilin.sportsdata.model.TennisTournament
import dalvilin.sportsdata.network.Resource
import dalvilin.sportsdata.network.WebService
import dalvilin.sportslib.utils.ApplicationUtils
import java.util.concurrent.ConcurrentHashMap

class LeagueRepository(
    private val webService: WebService
) {
    /**
     * Unlike getConferences, the fetched list is passed through
     * ApplicationUtils.getUpdatedConferencesWithDefault for this league before being returned. Any
     * exception becomes Resource.Error carrying the exception's toString() text instead of being
     * thrown.
     */
    suspend fun loadConferences(leagueId: Int) : Resource<List<Conference>> {
        return try {
            val result = webService.getConferences(leagueId)
            val updatedConferences = ApplicationUtils.getUpdatedConferencesWithDefault(leagueId, result)
            Resource.Success(updatedConferences)
        } catch (e: Exception) {
            Resource.Error(e.toString())
        }
    }

    suspend fun getPlayoffSeries(leagueId: Int, playoffSeason: String?): List<PlayoffSerie> {
        return webService.getPlayoffSeriesForLeague(leagueId, playoffSeason)
    }

    suspend fun getPlayoffSettings(leagueId: Int, playoffSeason: String?): PlayoffSettings {
        return webService.getPlayoffSettings(leagueId, playoffSeason)
    }

    suspend fun getLeagues(appID: String, appVersion: String, appBuild: Int): List<League> {
        return webService.getLeagues(appID, appVersion, appBuild)
    }

    suspend fun getLeague(leagueId: Int): League {
        return webService.getLeague(leagueId)
    }

    suspend fun getLeagueNews(leagueIds: String, beforeItemId: Long?, afterItemId: Long?, count: Int): List<NewsItem> {
        return webService.getLeaguesNews(leagueIds, beforeItemId, afterItemId, count)
    }

    suspend fun getConferences(leagueId: Int): List<Conference> {
        return webService.getConferences(leagueId)
    }

    suspend fun getDefaultGolfTournament(leagueId: Int): GolfTournament {
        return webService.getDefaultGolfTournament(leagueId)
    }

    suspend fun getGolfTournamentPlayers(tournamentId: Int, count: Int, minPlace: Int): List<GolfTournamentPlayer> {
        return webService.getGolfTournamentPlayers(tournamentId, count, minPlace)
    }

    suspend fun getAutoRacingEvents(leagueId: Int, isUpcoming: Boolean): List<AutoRacingEvent> {
        // The upcoming flag is sent to the service as an integer: true becomes 1 and false becomes
        // 0. The three calls below convert it the same way.
        return webService.getAutoRacingEvents(leagueId, if(isUpcoming) 1 else 0)
    }

    suspend fun getCombatEvents(leagueId: Int, isUpcoming: Boolean): List<CombatEvent> {
        return webService.getCombatEvents(leagueId, if(isUpcoming) 1 else 0)
    }

    suspend fun getGolfTournaments(leagueId: Int, isUpcoming: Boolean): List<GolfTournament> {
        return webService.getGolfTournaments(leagueId, if(isUpcoming) 1 else 0)
    }

    suspend fun getTennisTournaments(leagueId: Int, isUpcoming: Boolean): List<TennisTournament> {
        return webService.getTennisTournaments(leagueId, if(isUpcoming) 1 else 0)
    }

    /**
     * Last schedule loaded per league and upcoming flag, kept for the app's life.
     */
    private val toursEventsCache = ConcurrentHashMap<Pair<Int, Boolean>, List<Any>>()

    /**
     * The schedule of a tour sport: tennis or golf tournaments, combat events or auto racing
     * events, by the league's sport. Other sports have none. A refresh reloads; otherwise the
     * last loaded list is reused. Failures become Resource.Error.
     */
    suspend fun getToursEvents(leagueId: Int, isUpcoming: Boolean, isRefresh: Boolean): Resource<List<Any>> {
        // Upcoming and past lists of one league are cached separately: for example, (5, true) and
        // (5, false) are distinct keys.
        val key = Pair(leagueId, isUpcoming)
        // Without refresh, a cached list is returned with no network call, even when that list is
        // empty. With refresh, the cache is not read here but is overwritten below.
        if (!isRefresh) {
            toursEventsCache[key]?.let { return Resource.Success(it) }
        }
        return try {
            // A sport id other than 6 to 9 yields an empty list, which is cached and returned as
            // Success rather than as an error.
            val events: List<Any> = when (League.sportIDFromID(leagueId)) {
                6 -> getTennisTournaments(leagueId, isUpcoming)
                7 -> getGolfTournaments(leagueId, isUpcoming)
                8 -> getCombatEvents(leagueId, isUpcoming)
                9 -> getAutoRacingEvents(leagueId, isUpcoming)
                else -> emptyList()
            }
            // Only successful loads reach this write, so a failed refresh leaves the previous
            // cached list in place for later non-refresh calls.
            toursEventsCache[key] = events
            Resource.Success(events)
        } catch (e: Exception) {
            Resource.Error(e.toString())
        }
    }

    suspend fun getUpcomingCombatMatchesOdds(leagueId: Int): List<CombatMatch> {
        return webService.getUpcomingCombatMatchesOdds(leagueId)
    }

    /**
     * A page of a tour sport's player ranking, as TennisPlayer, GolfPlayer or CombatPlayer by the
     * league's sport (combat by rankingType, a CombatRankingType id). Other sports have none.
     */
    suspend fun getPlayersByRank(leagueId: Int, rankingType: Int, offset: Int, count: Int): List<Player> {
        // Exceptions from the service are not caught here. rankingType reaches the service only
        // for sport 8 and is ignored for other sports. Sport 9 has a schedule in getToursEvents
        // but gets an empty ranking here.
        return when (League.sportIDFromID(leagueId)) {
            6 -> webService.getTennisPlayersByRank(leagueId, offset, count)
            7 -> webService.getGolfPlayersByRank(leagueId, offset, count)
            8 -> webService.getCombatPlayersByRank(leagueId, rankingType, offset, count)
            else -> emptyList()
        }
    }

    suspend fun getLeagueStatLeaders(leagueId: Int, statsSeason: String?, leaderStatType: Int): List<Player> {
        return webService.getLeagueStatLeaders(leagueId, statsSeason, leaderStatType)
    }

    suspend fun getSoccerLeagueStatLeaders(leagueId: Int, leaderStatType: Int): List<Player> {
        return webService.getSoccerLeagueStatLeaders(leagueId, leaderStatType)
    }

    suspend fun getLeagueTeamStatLeaders(leagueId: Int, leaderStatType: Int): List<Team> {
        return webService.getLeagueTeamStatLeaders(leagueId, leaderStatType)
    }

}
