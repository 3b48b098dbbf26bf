package dalvilin.sports.modules.team

import dalvilin.sportsdata.data.NewsItem
import dalvilin.sportsdata.data.Team
import dalvilin.sportsdata.model.Game
import dalvilin.sportsdata.model.PositionPlayers
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Team page calls of the sports data server.
 */
interface TeamService {
    @GET("getTeam")
    suspend fun getTeam(@Query("teamId") teamId: Int, @Query("leagueId") leagueId: Int): Team

    /** A null year and month ask for the whole season. */
    @GET("getTeamSchedule")
    suspend fun getTeamSchedule(
        @Query("teamId") teamId: Int,
        @Query("leagueId") leagueId: Int,
        @Query("season") season: String?,
        @Query("year") year: Int?,
        @Query("month") month: Int?
    ): List<Game>

    /** The team's current or last game followed by its next one. */
    @GET("getPrevNextGamesForTeam")
    suspend fun getPrevNextGamesForTeam(@Query("teamId") teamId: Int): List<Game>

    @GET("getRecentGamesForTeam")
    suspend fun getRecentGamesForTeam(@Query("teamId") teamId: Int, @Query("count") count: Int): List<Game>

    @GET("getTeamInsideEdgeNotes")
    suspend fun getTeamInsideEdgeNotes(@Query("teamId") teamId: Int): List<String>

    @GET("getTeamNewsItems")
    suspend fun getTeamNewsItems(@Query("teamId") teamId: Int, @Query("count") count: Int): List<NewsItem>

    @GET("getTeamPositionPlayers")
    suspend fun getTeamPositionPlayers(@Query("teamId") teamId: Int, @Query("leagueId") leagueId: Int): List<PositionPlayers>
}
