/*
 * Declares the sports data endpoints as suspend functions that Retrofit turns into HTTP calls, so
 * each must run inside a coroutine. Arguments become query strings, form fields, a path segment or
 * a raw request body. The converter of the Retrofit instance that creates the service decodes the
 * responses into the model types, for example the Gson one APIBaseClient installs. Several ids
 * travel as one string that the caller joins. Query names are sent exactly as written, so their
 * case (leagueId versus leagueID, userUId versus userUID) must match the server. Some endpoints
 * are reached by several methods: getGameOdds and getStartingPitchers are overloaded, and three
 * methods share getPlayersByRank.
 */
package dalvilin.sportsdata.network

import dalvilin.sportsdata.data.Conference
import dalvilin.sportsdata.data.ConferencesStandingsItem
import dalvilin.sportsdata.data.EventCount
import dalvilin.sportsdata.data.FWGamePick
import dalvilin.sportsdata.data.FWTeam
import dalvilin.sportsdata.data.FWUser
import dalvilin.sportsdata.data.FWWeeklyTotals
import dalvilin.sportsdata.data.MatchEvents
import dalvilin.sportsdata.data.NewsItem
import dalvilin.sportsdata.data.NewsSource
import dalvilin.sportsdata.data.Parameter
import dalvilin.sportsdata.data.Player
import dalvilin.sportsdata.data.SentNotification
import dalvilin.sportsdata.data.Team
import dalvilin.sportsdata.data.TeamReasonsCounts
import dalvilin.sportsdata.data.Tout
import dalvilin.sportsdata.data.ToutPick
import dalvilin.sportsdata.data.ToutPickCount
import dalvilin.sportsdata.data.ToutPickPackage
import dalvilin.sportsdata.data.ToutPickPackagePromo
import dalvilin.sportsdata.data.ToutPickPackagePurchase
import dalvilin.sportsdata.model.AutoRacingEvent
import dalvilin.sportsdata.model.BaseballDailyStatLeaders
import dalvilin.sportsdata.model.BaseballGameLineup
import dalvilin.sportsdata.model.BaseballGameStartingPitchers
import dalvilin.sportsdata.model.BaseballGameStats
import dalvilin.sportsdata.model.BaseballSeasonStatsCollection
import dalvilin.sportsdata.model.BaseballSeasonTeamStats
import dalvilin.sportsdata.model.BasketballDailyStatLeaders
import dalvilin.sportsdata.model.BasketballGameStats
import dalvilin.sportsdata.model.BasketballSeasonStatsCollection
import dalvilin.sportsdata.model.BasketballSeasonTeamStats
import dalvilin.sportsdata.model.BasketballStats
import dalvilin.sportsdata.model.CombatEvent
import dalvilin.sportsdata.model.CombatPlayer
import dalvilin.sportsdata.model.CombatMatch
import dalvilin.sportsdata.model.FootballGameStats
import dalvilin.sportsdata.model.FootballSeasonStatsCollection
import dalvilin.sportsdata.model.FootballSeasonTeamStats
import dalvilin.sportsdata.model.FootballWeeklyStatLeaders
import dalvilin.sportsdata.model.Game
import dalvilin.sportsdata.model.PositionPlayers
import dalvilin.sportsdata.model.GameDrive
import dalvilin.sportsdata.model.GameDrivesPlays
import dalvilin.sportsdata.model.GameHeaderAd
import dalvilin.sportsdata.model.GameOdds
import dalvilin.sportsdata.model.GamePlay
import dalvilin.sportsdata.model.GameWagersTotals
import dalvilin.sportsdata.model.GamezopGame
import dalvilin.sportsdata.model.GolfPlayer
import dalvilin.sportsdata.model.GolfTournament
import dalvilin.sportsdata.model.GolfTournamentPlayer
import dalvilin.sportsdata.model.HockeyGameStats
import dalvilin.sportsdata.model.HockeyScoringPenaltyShootoutPlays
import dalvilin.sportsdata.model.HockeySeasonStatsCollection
import dalvilin.sportsdata.model.HockeySeasonTeamStats
import dalvilin.sportsdata.model.League
import dalvilin.sportsdata.model.LeagueFutureOddsCollection
import dalvilin.sportsdata.model.LeagueFutureType
import dalvilin.sportsdata.model.PlayerStatOdds
import dalvilin.sportsdata.model.PlayoffSerie
import dalvilin.sportsdata.model.PlayoffSettings
import dalvilin.sportsdata.model.SoccerGamePlay
import dalvilin.sportsdata.model.Sportsbook
import dalvilin.sportsdata.model.StatTypeInfo
import dalvilin.sportsdata.model.TennisMatch
import dalvilin.sportsdata.model.TennisPlayer
import dalvilin.sportsdata.model.TennisMatchStats
import dalvilin.sportsdata.model.TennisTournament
import dalvilin.sportsdata.model.TriviaQuestion
import dalvilin.sportsdata.model.VideoItem
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The sports data service. Each path is the method name and each query is named after its
 * parameter (a null query is left out). Reads are GET, delete* calls are DELETE, every other
 * change is POST. Methods returning Response leave the status and headers to the caller; the
 * others throw on a failed call.
 */
interface WebService {

    // Games and matches

    @GET("getTrackedGames")
    suspend fun getTrackedGames(@Query("leagueId") leagueId: Int, @Query("date") date: String?): Response<List<Game>>

    /**
     * Keyed by user rather than league. Every parameter here is optional, including
     * inGameOddsSelected, which getGamesWithOdds requires.
     */
    @GET("getTrackedGamesOdds")
    suspend fun getTrackedGamesOdds(
        @Query("userId") userId: String?,
        @Query("date") date: String?,
        @Query("sportsBooks") sportsBooks: String?,
        @Query("lastUpdate") lastUpdate: String?,
        @Query("inGameOddsSelected") inGameOddsSelected: Int?,
        @Query("includeOpeningLines") includeOpeningLines: Int?,
        @Query("lineTypes") lineTypes: Int?
    ): Response<List<Game>>

    /**
     * Unlike getGames, no leagueId is sent, only userId with the optional date, dayOffset and flag
     * values.
     */
    @GET("getFavoriteTeamsGames")
    suspend fun getFavoriteTeamsGames(
        @Query("userId") userId: String?,
        @Query("date") date: String?,
        @Query("dayOffset") dayOffset: Int?,
        @Query("includeDetails") includeDetails: Int?,
        @Query("liveOnly") liveOnly: Int?
    ): Response<List<Game>>

    /** endpoint is the path itself: "games" or "gamesDetails". */
    @GET("{endpoint}")
    suspend fun getGames(
        @Path("endpoint") endpoint: String?,
        @Query("leagueId") leagueId: Int,
        @Query("date") date: String?,
        @Query("week") week: Int?,
        @Query("conferenceId") conferenceId: Int?,
        @Query("liveOnly") liveOnly: Int?,
        @Query("dayOffset") dayOffset: Int?
    ): Response<List<Game>>

    /**
     * Same league, date, week and conference keys as getGames plus the odds options.
     * inGameOddsSelected is a plain Int here, so every call sends it.
     */
    @GET("getGamesWithOdds")
    suspend fun getGamesWithOdds(
        @Query("leagueId") leagueId: Int,
        @Query("date") date: String?,
        @Query("week") week: Int?,
        @Query("conferenceId") conferenceId: Int?,
        @Query("sportsBooks") sportsBooks: String?,
        @Query("lastUpdate") lastUpdate: String?,
        @Query("inGameOddsSelected") inGameOddsSelected: Int,
        @Query("includeOpeningLines") includeOpeningLines: Int?,
        @Query("lineTypes") lineTypes: Int?
    ): Response<List<Game>>

    /**
     * One totals object for a league and season string, not a list of games.
     */
    @GET("getGameWagersTotals")
    suspend fun getGameWagersTotals(@Query("leagueId") leagueId: Int, @Query("defaultSeason") defaultSeason: String?): GameWagersTotals

    /**
     * timeZoneOffset is a plain Int and is always sent, while date and dayOffset are optional.
     */
    @GET("getTennisMatches")
    suspend fun getTennisMatches(
        @Query("leagueId") leagueId: Int,
        @Query("timeZoneOffset") timeZoneOffset: Int,
        @Query("date") date: String?,
        @Query("dayOffset") dayOffset: Int?,
        @Query("includeOdds") includeOdds: Int?,
        @Query("liveOnly") liveOnly: Int?
    ): Response<List<TennisMatch>>

    /**
     * date comes before timeZoneOffset here, the reverse of getTennisMatches, so positional
     * callers must follow this signature. liveOdds takes the place of the includeOdds flag.
     */
    @GET("getTennisMatchesOdds")
    suspend fun getTennisMatchesOdds(
        @Query("leagueId") leagueId: Int,
        @Query("date") date: String?,
        @Query("timeZoneOffset") timeZoneOffset: Int,
        @Query("sportsBooks") sportsBooks: String?,
        @Query("lastUpdate") lastUpdate: String?,
        @Query("inGameOddsSelected") inGameOddsSelected: Int,
        @Query("liveOdds") liveOdds: Int?,
        @Query("lineTypes") lineTypes: Int?
    ): Response<List<TennisMatch>>

    /** playerIDList: one or two player ids joined by a comma, e.g. "12,34". */
    @GET("getTennisMatchesWithPlayers")
    suspend fun getTennisMatchesWithPlayers(@Query("playerIDList") playerIDList: String): List<TennisMatch>

    /**
     * Keyed by matchId, the same key that getTennisMatch and getTennisMatchOdds take.
     */
    @GET("getTennisMatchStats")
    suspend fun getTennisMatchStats(@Query("matchId") matchId: Int): TennisMatchStats

    /**
     * completed is a required Int and always sent. sportsBooks and lastUpdate are optional strings
     * passed through as given.
     */
    @GET("getCombatEventsMatchesOdds")
    suspend fun getCombatEventsMatchesOdds(
        @Query("leagueId") leagueId: Int,
        @Query("completed") completed: Int,
        @Query("sportsBooks") sportsBooks: String?,
        @Query("lastUpdate") lastUpdate: String?
    ): Response<List<CombatEvent>>

    /**
     * A single Game by id. getGameDetails below also takes a leagueId and a different flag.
     */
    @GET("getGame")
    suspend fun getGame(@Query("gameId") gameId: Int, @Query("includeDetails") includeDetails: Int?, @Query("includeLineID") includeLineID: Int?): Game

    /**
     * The single-match form of getTennisMatches, with the same optional includeOdds flag.
     */
    @GET("getTennisMatch")
    suspend fun getTennisMatch(@Query("matchId") matchId: Int, @Query("includeOdds") includeOdds: Int?): TennisMatch

    /**
     * Same shape as getTennisMatch, but decoded as a CombatMatch.
     */
    @GET("getCombatMatch")
    suspend fun getCombatMatch(@Query("matchId") matchId: Int, @Query("includeOdds") includeOdds: Int?): CombatMatch

    /**
     * Sends no request body; both keys go in the query string.
     */
    @POST("addUserTrackedGame")
    suspend fun addUserTrackedGame(@Query("userId") userId: String?, @Query("gameId") gameId: Int): Response<Unit>

    /**
     * Takes the same userId and gameId pair as addUserTrackedGame, sent as a DELETE.
     */
    @DELETE("deleteUserTrackedGame")
    suspend fun deleteUserTrackedGame(@Query("userId") userId: String?, @Query("gameId") gameId: Int): Response<Unit>

    /** Served by the IP location service (APIIPLocationClient). */
    @GET("getRegionAdSegment")
    suspend fun getRegionAdSegment(): Int?

    @GET("getGamesHeaderAd")
    suspend fun getGamesHeaderAd(@Query("segmentId") segmentId: Int): GameHeaderAd?

    @GET("getLeagueFuturesTypes")
    suspend fun getLeagueFuturesTypes(@Query("leagueId") leagueId: Int): List<LeagueFutureType>

    /**
     * Both ids are required; futuresTypeId takes the kind of item getLeagueFuturesTypes lists for
     * a league.
     */
    @GET("getLeagueFuturesOdds")
    suspend fun getLeagueFuturesOdds(@Query("leagueId") leagueId: Int, @Query("futuresTypeId") futuresTypeId: Int): List<LeagueFutureOddsCollection>

    /**
     * The matching games are decoded as plain Game objects.
     */
    @GET("getUpcomingGamesWithPlayerStatOdds")
    suspend fun getUpcomingGamesWithPlayerStatOdds(@Query("leagueId") leagueId: Int): List<Game>

    /**
     * Lists StatTypeInfo for a league; getPlayerStatOddsForGame takes a statTypeId.
     */
    @GET("getPlayerStatOddsStatTypes")
    suspend fun getPlayerStatOddsStatTypes(@Query("leagueId") leagueId: Int): List<StatTypeInfo>

    /**
     * Needs both a game id and a stat type id, and the result is a list of PlayerStatOdds.
     */
    @GET("getPlayerStatOddsForGame")
    suspend fun getPlayerStatOddsForGame(@Query("gameId") gameId: Int, @Query("statTypeId") statTypeId: Int): List<PlayerStatOdds>

    /**
     * Same PlayerStatOdds element type as getPlayerStatOddsForGame, but keyed by playerId alone.
     */
    @GET("getGameStatOddsForPlayer")
    suspend fun getGameStatOddsForPlayer(@Query("playerId") playerId: Int): List<PlayerStatOdds>

    /**
     * Single-game form. The POST overload below takes many game ids in one body and returns a
     * list.
     */
    @GET("getStartingPitchers")
    suspend fun getStartingPitchers(@Query("gameId") gameId: Int): BaseballGameStartingPitchers

    /** Several games at once: a text/plain body "gameIDList=<id>,<id>...". */
    @POST("getStartingPitchers")
    suspend fun getStartingPitchers(@Body gameIDList: RequestBody): List<BaseballGameStartingPitchers>

    /**
     * The counts come back as Parameter items, unlike the TeamReasonsCounts lists of the three
     * calls below.
     */
    @GET("getInsideEdgeReasonsCounts")
    suspend fun getInsideEdgeReasonsCounts(@Query("gameId") gameId: Int): List<Parameter>

    /**
     * leagueId may be null here, unlike most league calls, and then no league is sent at all.
     */
    @GET("getInsideEdgeReasonsCountsForDate")
    suspend fun getInsideEdgeReasonsCountsForDate(
        @Query("leagueId") leagueId: Int?,
        @Query("defaultSeason") defaultSeason: String?,
        @Query("date") date: String?
    ): List<TeamReasonsCounts>

    /**
     * The per-team TeamReasonsCounts form for one game, next to the Parameter form of
     * getInsideEdgeReasonsCounts.
     */
    @GET("getInsideEdgeReasonsCountsForGame")
    suspend fun getInsideEdgeReasonsCountsForGame(@Query("gameId") gameId: Int): List<TeamReasonsCounts>

    /**
     * The weekly form of the date call above. week is a required Int, while leagueId and
     * defaultSeason may be null.
     */
    @GET("getInsideEdgeReasonsCountsForWeek")
    suspend fun getInsideEdgeReasonsCountsForWeek(
        @Query("leagueId") leagueId: Int?,
        @Query("defaultSeason") defaultSeason: String?,
        @Query("week") week: Int
    ): List<TeamReasonsCounts>

    // Game and season stats

    @GET("getBaseballGameStats")
    suspend fun getBaseballGameStats(@Query("gameId") gameId: Int): BaseballGameStats

    /**
     * Like getBaseballGameStats, keyed by gameId alone; each sport has its own endpoint and result
     * model.
     */
    @GET("getFootballGameStats")
    suspend fun getFootballGameStats(@Query("gameId") gameId: Int): FootballGameStats

    /**
     * Decoded into HockeyGameStats; the season-level hockey calls come further down.
     */
    @GET("getHockeyGameStats")
    suspend fun getHockeyGameStats(@Query("gameId") gameId: Int): HockeyGameStats

    /**
     * Basketball form of the game stats calls. getBasketballPlayersInGame returns BasketballStats
     * items instead.
     */
    @GET("getBasketballGameStats")
    suspend fun getBasketballGameStats(@Query("gameId") gameId: Int): BasketballGameStats

    /**
     * Unlike getGame, this takes the league id and an includePeriodScores flag.
     */
    @GET("getGameDetails")
    suspend fun getGameDetails(@Query("leagueId") leagueId: Int, @Query("gameId") gameId: Int, @Query("includePeriodScores") includePeriodScores: Int?): Game

    /**
     * Season stats for one team: teamId is required and statsSeason is optional. The result is one
     * collection object.
     */
    @GET("getBaseballSeasonStats")
    suspend fun getBaseballSeasonStats(@Query("teamId") teamId: Int, @Query("statsSeason") statsSeason: String?): BaseballSeasonStatsCollection

    /**
     * teamIds is a single string, so several ids must be joined before the call. The league key is
     * spelled leagueID and sent that way.
     */
    @GET("getBaseballSeasonTeamStats")
    suspend fun getBaseballSeasonTeamStats(@Query("teamIds") teamIds: String?, @Query("leagueID") leagueID: Int): Response<List<BaseballSeasonTeamStats>>

    /**
     * Same teamIds and leagueID keys as getBaseballSeasonTeamStats, decoded as
     * FootballSeasonTeamStats.
     */
    @GET("getFootballSeasonTeamStats")
    suspend fun getFootballSeasonTeamStats(@Query("teamIds") teamIds: String?, @Query("leagueID") leagueID: Int): Response<List<FootballSeasonTeamStats>>

    /**
     * Takes teamId in the singular, unlike the team-stats calls that take teamIds.
     */
    @GET("getBasketballSeasonStats")
    suspend fun getBasketballSeasonStats(@Query("teamId") teamId: Int, @Query("statsSeason") statsSeason: String?): BasketballSeasonStatsCollection

    /**
     * Basketball form of the team stats calls, again with the leagueID spelling.
     */
    @GET("getBasketballSeasonTeamStats")
    suspend fun getBasketballSeasonTeamStats(@Query("teamIds") teamIds: String?, @Query("leagueID") leagueID: Int): Response<List<BasketballSeasonTeamStats>>

    /**
     * Football form of getBasketballSeasonStats, with the same two keys.
     */
    @GET("getFootballSeasonStats")
    suspend fun getFootballSeasonStats(@Query("teamId") teamId: Int, @Query("statsSeason") statsSeason: String?): FootballSeasonStatsCollection

    /**
     * Decoded into HockeySeasonStatsCollection, whose player and goaltender lists may each be
     * null, so callers must check both.
     */
    @GET("getHockeySeasonStats")
    suspend fun getHockeySeasonStats(@Query("teamId") teamId: Int, @Query("statsSeason") statsSeason: String?): HockeySeasonStatsCollection

    /**
     * Each HockeySeasonTeamStats row carries its TeamID, which lets rows be matched back to the
     * ids sent in teamIds.
     */
    @GET("getHockeySeasonTeamStats")
    suspend fun getHockeySeasonTeamStats(@Query("teamIds") teamIds: String?, @Query("leagueID") leagueID: Int): Response<List<HockeySeasonTeamStats>>

    /**
     * Returns the raw ResponseBody with no conversion, so the caller must read and close it; until
     * then it holds the connection.
     */
    @GET("getLineupAvailable")
    suspend fun getLineupAvailable(@Query("gameId") gameId: Int): ResponseBody

    // Fan Wars game picks

    @GET("getFWUserGamePick")
    suspend fun getFWUserGamePick(@Query("userId") userId: String?, @Query("gameId") gameId: Int): FWGamePick

    /** The body is the JSON object {gameID: pickTeamId}. */
    @POST("setFWUserGamePick")
    suspend fun setFWUserGamePick(
        @Query("userId") userId: String?,
        @Query("leagueId") leagueId: Int,
        @Query("authToken") authToken: String?,
        @Body pickedGame: RequestBody
    ): Response<Unit>

    // Fan Wars accounts, teams and totals

    /**
     * Answers the new user (with AuthUserID); 204 when an account with this e-mail, Google or
     * Apple id exists, with header "User-Active" "true" (active) or "false" (deleted).
     */
    @FormUrlEncoded
    @POST("createAuthUser")
    suspend fun createAuthUser(
        @Query("name") name: String,
        @Field("email") email: String?,
        @Field("password") password: String?,
        @Query("imageURL") imageURL: String?,
        @Query("googleId") googleId: String?,
        @Query("googleEmail") googleEmail: String?,
        @Query("appleId") appleId: String?,
        @Query("appleEmail") appleEmail: String?
    ): Response<FWUser>

    /** Answers the user (with AuthUserID); 204 when none matches, with header "Error-Message". */
    @FormUrlEncoded
    @POST("validateAuthUser")
    suspend fun validateAuthUser(
        @Field("email") email: String?,
        @Field("password") password: String?,
        @Field("googleId") googleId: String?,
        @Field("appleId") appleId: String?
    ): Response<FWUser>

    /** Answers the user's new team; 204 when the user has already changed teams once. */
    @POST("setUserTeam")
    suspend fun setUserTeam(
        @Query("authUserId") authUserId: String,
        @Query("teamId") teamId: Int,
        @Query("leagueId") leagueId: Int
    ): Response<FWTeam>

    /**
     * The new name is sent in the query string, not as a form field like the e-mail and password
     * of createAuthUser.
     */
    @POST("updateAuthUser")
    suspend fun updateAuthUser(
        @Query("authUserId") authUserId: String,
        @Query("userName") userName: String,
        @Query("imageURL") imageURL: String?
    ): Response<FWUser>

    /**
     * Both ids are plain Ints and always sent, unlike getGames, where conferenceId may be left
     * out.
     */
    @GET("getConferenceTeams")
    suspend fun getConferenceTeams(@Query("leagueId") leagueId: Int, @Query("conferenceId") conferenceId: Int): List<Team>

    /** The team's fans by TeamRank. */
    @GET("getTeamFans")
    suspend fun getTeamFans(@Query("teamId") teamId: Int, @Query("leagueId") leagueId: Int): List<FWUser>

    /** One row per week the user has picks in, latest first. */
    @GET("getUserWeeklyTotals")
    suspend fun getUserWeeklyTotals(@Query("authUserId") authUserId: String, @Query("leagueId") leagueId: Int): List<FWWeeklyTotals>

    /** The games of the week (DisplayWeek; null = the current week) with the user's picks. */
    @GET("getUserGamePicks")
    suspend fun getUserGamePicks(
        @Query("authUserId") authUserId: String,
        @Query("leagueId") leagueId: Int,
        @Query("week") week: Int?
    ): List<FWGamePick>

    // News, videos, plays and leaders

    @GET("getGameNewsItems")
    suspend fun getGameNewsItems(@Query("gameId") gameId: Int, @Query("newsType") newsType: Int?): List<NewsItem>

    /**
     * Each VideoItem carries a YouTubeID and a Title rather than a URL.
     */
    @GET("getVideoItemsForGame")
    suspend fun getVideoItemsForGame(@Query("gameId") gameId: Int): List<VideoItem>

    /**
     * Per-game leaders, decoded into the same FootballWeeklyStatLeaders type as
     * getFootballWeeklyLeaders.
     */
    @GET("getFootballGameStatLeaders")
    suspend fun getFootballGameStatLeaders(@Query("gameId") gameId: Int): FootballWeeklyStatLeaders

    /**
     * Per-game leaders in the BasketballDailyStatLeaders type, shared with
     * getBasketballDailyLeaders.
     */
    @GET("getBasketballStatLeaders")
    suspend fun getBasketballStatLeaders(@Query("gameId") gameId: Int): BasketballDailyStatLeaders

    /**
     * A list of BasketballStats for a game, the same element type as
     * getBasketballGamePointsLeaders.
     */
    @GET("getBasketballPlayersInGame")
    suspend fun getBasketballPlayersInGame(@Query("gameId") gameId: Int): List<BasketballStats>

    /**
     * Returns GameDrivesPlays items, not the GameDrive lists of getGameDrives and
     * getGamePeriodPlays.
     */
    @GET("getLatestGamePlays")
    suspend fun getLatestGamePlays(@Query("gameId") gameId: Int): List<GameDrivesPlays>

    /**
     * The three kinds of play named in the path come back in one HockeyScoringPenaltyShootoutPlays
     * object.
     */
    @GET("getHockeyScoringPenaltyShootoutPlays")
    suspend fun getHockeyScoringPenaltyShootoutPlays(@Query("gameId") gameId: Int): HockeyScoringPenaltyShootoutPlays?

    @GET("getBaseballDailyLeaders")
    suspend fun getBaseballDailyLeaders(
        @Query("leagueId") leagueId: Int,
        @Query("date") date: String?,
        @Query("dateOffset") dateOffset: Int?,
        @Query("count") count: Int?
    ): BaseballDailyStatLeaders?

    @GET("getBasketballDailyLeaders")
    suspend fun getBasketballDailyLeaders(
        @Query("leagueId") leagueId: Int,
        @Query("date") date: String?,
        @Query("dateOffset") dateOffset: Int?,
        @Query("count") count: Int?
    ): BasketballDailyStatLeaders?

    @GET("getBasketballGamePointsLeaders")
    suspend fun getBasketballGamePointsLeaders(@Query("gameId") gameId: Int): List<BasketballStats>?

    @GET("getFootballWeeklyLeaders")
    suspend fun getFootballWeeklyLeaders(
        @Query("leagueId") leagueId: Int,
        @Query("week") week: Int?,
        @Query("weekOffset") weekOffset: Int?,
        @Query("count") count: Int?
    ): FootballWeeklyStatLeaders?

    @GET("getGameDrives")
    suspend fun getGameDrives(@Query("gameId") gameId: Int, @Query("lastGameId") lastGameId: String?): List<GameDrive>

    /**
     * EventCount items for a league and an optional season; getTennisMatchCounts gives the tennis
     * counts in the same type.
     */
    @GET("getGameCounts")
    suspend fun getGameCounts(@Query("leagueId") leagueId: Int, @Query("season") season: String?): List<EventCount>

    /**
     * Same GameDrive element type as getGameDrives, but this takes no lastGameId.
     */
    @GET("getGamePeriodPlays")
    suspend fun getGamePeriodPlays(@Query("gameId") gameId: Int): List<GameDrive>

    /**
     * Takes no arguments, so the list is not tied to any league or user.
     */
    @GET("getGamezopGames")
    suspend fun getGamezopGames(): List<GamezopGame>

    /**
     * Returns one MatchEvents object, unlike getSoccerGamePlays, which lists SoccerGamePlay items.
     */
    @GET("getSoccerGamePlaysSubstitutions")
    suspend fun getSoccerGamePlaysSubstitutions(@Query("gameId") gameId: Int): MatchEvents

    /**
     * Sends both a zone name and an offset. timeZoneOffset is a plain Int and always present;
     * timeZone is sent only when non-null.
     */
    @GET("getTennisMatchCounts")
    suspend fun getTennisMatchCounts(
        @Query("leagueId") leagueId: Int,
        @Query("timeZone") timeZone: String?,
        @Query("timeZoneOffset") timeZoneOffset: Int
    ): List<EventCount>

    /**
     * includeOdds is a required Int here, unlike the optional flag of getTennisMatches.
     */
    @GET("getTennisMatchesForTournament")
    suspend fun getTennisMatchesForTournament(@Query("tournamentId") tournamentId: Int, @Query("includeOdds") includeOdds: Int): List<TennisMatch>

    /**
     * A single GamePlay; getGameScoringPlays returns the full list with the same element type.
     */
    @GET("getLatestGameScoringPlay")
    suspend fun getLatestGameScoringPlay(@Query("gameId") gameId: Int): GamePlay

    /**
     * Soccer form of getLatestGameScoringPlay, decoded as a SoccerGamePlay.
     */
    @GET("getLatestSoccerGameScoringPlay")
    suspend fun getLatestSoccerGameScoringPlay(@Query("gameId") gameId: Int): SoccerGamePlay

    /**
     * List form of getLatestGameScoringPlay.
     */
    @GET("getGameScoringPlays")
    suspend fun getGameScoringPlays(@Query("gameId") gameId: Int): List<GamePlay>

    /**
     * List form of getLatestSoccerGameScoringPlay, with the same element type.
     */
    @GET("getSoccerGamePlays")
    suspend fun getSoccerGamePlays(@Query("gameId") gameId: Int): List<SoccerGamePlay>

    /**
     * Takes a seriesId, the key a PlayoffSerie carries as SeriesID.
     */
    @GET("getPlayoffGames")
    suspend fun getPlayoffGames(@Query("seriesId") seriesId: Int): List<Game>

    /**
     * Takes the season as a string besides the game id, and the result is one BaseballGameLineup.
     */
    @GET("getBaseballGameLineups")
    suspend fun getBaseballGameLineups(@Query("gameId") gameId: Int, @Query("season") season: String?): BaseballGameLineup

    // Leagues

    @GET("getConferences")
    suspend fun getConferences(@Query("leagueId") leagueId: Int): List<Conference>

    /**
     * Each PlayoffSerie places itself in the bracket by Round and DisplaySection.
     * getPlayoffSettings, called with the same league and playoffSeason, adds the region names and
     * round dates.
     */
    @GET("getPlayoffSeriesForLeague")
    suspend fun getPlayoffSeriesForLeague(@Query("leagueId") leagueId: Int, @Query("playoffSeason") playoffSeason: String?): List<PlayoffSerie>

    /**
     * Same two keys as getPlayoffSeriesForLeague; the round dates stay strings until read through
     * startDate or endDate.
     */
    @GET("getPlayoffSettings")
    suspend fun getPlayoffSettings(@Query("leagueId") leagueId: Int, @Query("playoffSeason") playoffSeason: String?): PlayoffSettings

    /**
     * All three app keys are non-null and always sent. Each League returned carries its SportID
     * and season strings.
     */
    @GET("getLeagues")
    suspend fun getLeagues(@Query("appID") appID: String, @Query("appVersion") appVersion: String, @Query("appBuild") appBuild: Int): List<League>

    /**
     * A single League by id; helpers such as getDefaultWeek work from the LeagueID and week fields
     * decoded here.
     */
    @GET("getLeague")
    suspend fun getLeague(@Query("leagueId") leagueId: Int): League

    /**
     * leagueIds is one string of ids. beforeItemId and afterItemId are optional Long item ids, so
     * either, both or neither can be sent, while count is always sent.
     */
    @GET("getLeaguesNews")
    suspend fun getLeaguesNews(
        @Query("leagueIds") leagueIds: String,
        @Query("beforeItemId") beforeItemId: Long?,
        @Query("afterItemId") afterItemId: Long?,
        @Query("count") count: Int
    ): List<NewsItem>

    /**
     * One GolfTournament for the league, with no date or upcoming flag.
     */
    @GET("getDefaultGolfTournament")
    suspend fun getDefaultGolfTournament(@Query("leagueId") leagueId: Int): GolfTournament

    /**
     * count and minPlace are both plain Ints, so every call must set them.
     */
    @GET("getGolfTournamentPlayers")
    suspend fun getGolfTournamentPlayers(
        @Query("tournamentId") tournamentId: Int,
        @Query("count") count: Int,
        @Query("minPlace") minPlace: Int
    ): List<GolfTournamentPlayer>

    /** upcoming is 1 for upcoming events and 0 for past ones, here and in the three calls below. */
    @GET("getAutoRacingEvents")
    suspend fun getAutoRacingEvents(@Query("leagueId") leagueId: Int, @Query("upcoming") upcoming: Int): List<AutoRacingEvent>

    /**
     * Decoded as CombatEvent, the same type getCombatEventsMatchesOdds returns.
     */
    @GET("getCombatEvents")
    suspend fun getCombatEvents(@Query("leagueId") leagueId: Int, @Query("upcoming") upcoming: Int): List<CombatEvent>

    /**
     * Returns a list, while getDefaultGolfTournament returns a single GolfTournament.
     */
    @GET("getGolfTournaments")
    suspend fun getGolfTournaments(@Query("leagueId") leagueId: Int, @Query("upcoming") upcoming: Int): List<GolfTournament>

    /**
     * Decoded as TennisTournament, which adds uuid, courtType and participantCount to the fields
     * and date getters of Tournament.
     */
    @GET("getTennisTournaments")
    suspend fun getTennisTournaments(@Query("leagueId") leagueId: Int, @Query("upcoming") upcoming: Int): List<TennisTournament>

    /**
     * The league-only form; getCombatEventsMatchesOdds takes more filters and returns events
     * instead of matches.
     */
    @GET("getUpcomingCombatMatchesOdds")
    suspend fun getUpcomingCombatMatchesOdds(@Query("leagueId") leagueId: Int): List<CombatMatch>

    // Player rankings of the tour sports, by rank from offset (0 = the first ranked player). One
    // endpoint; the element type follows the league's sport.
    @GET("getPlayersByRank")
    suspend fun getTennisPlayersByRank(@Query("leagueId") leagueId: Int, @Query("offset") offset: Int, @Query("count") count: Int): List<TennisPlayer>

    /**
     * Same endpoint as getTennisPlayersByRank; only the declared element type differs, so it
     * should be called with a golf league id.
     */
    @GET("getPlayersByRank")
    suspend fun getGolfPlayersByRank(@Query("leagueId") leagueId: Int, @Query("offset") offset: Int, @Query("count") count: Int): List<GolfPlayer>

    /** rankingType: a CombatRankingType id (0 = pound-for-pound). */
    @GET("getPlayersByRank")
    suspend fun getCombatPlayersByRank(@Query("leagueId") leagueId: Int, @Query("rankingType") rankingType: Int, @Query("offset") offset: Int, @Query("count") count: Int): List<CombatPlayer>

    /**
     * leaderStatType is a required Int, and the leaders come back as Player items.
     */
    @GET("getLeagueStatLeaders")
    suspend fun getLeagueStatLeaders(
        @Query("leagueId") leagueId: Int,
        @Query("statsSeason") statsSeason: String?,
        @Query("leaderStatType") leaderStatType: Int
    ): List<Player>

    /**
     * Soccer form with no statsSeason key; only the league and stat type are sent.
     */
    @GET("getSoccerLeagueStatLeaders")
    suspend fun getSoccerLeagueStatLeaders(@Query("leagueId") leagueId: Int, @Query("leaderStatType") leaderStatType: Int): List<Player>

    /** One item per conference (or group); a null season or conference means current / all. */
    @GET("getStandings")
    suspend fun getStandings(
        @Query("leagueId") leagueId: Int,
        @Query("season") season: String?,
        @Query("conferenceId") conferenceId: Int?
    ): List<ConferencesStandingsItem>

    /**
     * Team form of the leader calls: it has no season key, and its items are Team rather than
     * Player.
     */
    @GET("getLeagueTeamStatLeaders")
    suspend fun getLeagueTeamStatLeaders(@Query("leagueId") leagueId: Int, @Query("leaderStatType") leaderStatType: Int): List<Team>

    // Notifications

    @DELETE("deleteAllNotifications")
    suspend fun deleteAllNotifications(@Query("appId") appId: String, @Query("deviceId") deviceId: String): Response<Unit>

    /** notifications: the game's notification type ids joined by commas. */
    @POST("setGameNotifications")
    suspend fun setGameNotifications(
        @Query("appId") appId: String,
        @Query("deviceId") deviceId: String,
        @Query("gameId") gameId: Int,
        @Query("notifications") notifications: String?
    ): Response<Unit>

    /**
     * oddsFormat is a required Int, while the three odds filter lists are optional strings.
     */
    @POST("addGameNotification")
    suspend fun addGameNotification(
        @Query("appId") appId: String,
        @Query("deviceId") deviceId: String,
        @Query("gameId") gameId: Int,
        @Query("notificationTypeId") notificationTypeId: Int,
        @Query("lineSubTypes") lineSubTypes: String?,
        @Query("lineTypes") lineTypes: String?,
        @Query("sportsBooks") sportsBooks: String?,
        @Query("oddsFormat") oddsFormat: Int
    ): Response<Unit>

    /**
     * Keyed by userId, not the deviceId that the add calls use; both include flags are optional.
     */
    @GET("getSentNotifications")
    suspend fun getSentNotifications(
        @Query("appId") appId: String,
        @Query("userId") userId: String,
        @Query("includeNewsAlerts") includeNewsAlerts: Int?,
        @Query("includePlayersAlerts") includePlayersAlerts: Int?
    ): List<SentNotification>

    /**
     * POST with no body, taking the same appId and userId pair as getSentNotifications.
     */
    @POST("setNotificationsNotNew")
    suspend fun setNotificationsNotNew(@Query("appId") appId: String, @Query("userId") userId: String): Response<Unit>

    /**
     * Declared with no return value, so unlike deleteAllNotifications the caller gets no Response
     * to inspect.
     */
    @DELETE("deleteSentNotifications")
    suspend fun deleteSentNotifications(@Query("appId") appId: String, @Query("userId") userId: String)

    /**
     * Declared with no return value; deleteLeagueNotification takes the same four keys.
     */
    @POST("addLeagueNotification")
    suspend fun addLeagueNotification(
        @Query("appId") appId: String,
        @Query("deviceId") deviceId: String,
        @Query("leagueId") leagueId: Int,
        @Query("notificationTypeId") notificationTypeId: Int
    )

    /**
     * Same four keys as addLeagueNotification, sent as a DELETE.
     */
    @DELETE("deleteLeagueNotification")
    suspend fun deleteLeagueNotification(
        @Query("appId") appId: String,
        @Query("deviceId") deviceId: String,
        @Query("leagueId") leagueId: Int,
        @Query("notificationTypeId") notificationTypeId: Int
    )

    /** The list arguments are ids joined by commas, e.g. "1,5,9". */
    @POST("addTeamNotification")
    suspend fun addTeamNotification(
        @Query("appId") appId: String,
        @Query("deviceId") deviceId: String,
        @Query("teamId") teamId: Int,
        @Query("notificationTypeId") notificationTypeId: Int,
        @Query("newsSources") newsSources: String?,
        @Query("lineSubTypes") lineSubTypes: String?,
        @Query("lineTypes") lineTypes: String?,
        @Query("reminderTimes") reminderTimes: String?
    ): Response<Unit>

    /**
     * Takes only the four keys; the filter lists given to addTeamNotification are not sent.
     */
    @DELETE("deleteTeamNotification")
    suspend fun deleteTeamNotification(
        @Query("appId") appId: String,
        @Query("deviceId") deviceId: String,
        @Query("teamId") teamId: Int,
        @Query("notificationTypeId") notificationTypeId: Int
    ): Response<Unit>

    /**
     * Same values as addTeamNotification but in a different order (notificationTypeId before
     * teamId, lineTypes before lineSubTypes), so positional arguments must follow this signature.
     */
    @POST("updateTeamNotificationSettings")
    suspend fun updateTeamNotificationSettings(
        @Query("appId") appId: String,
        @Query("deviceId") deviceId: String,
        @Query("notificationTypeId") notificationTypeId: Int,
        @Query("teamId") teamId: Int,
        @Query("newsSources") newsSources: String?,
        @Query("lineTypes") lineTypes: String?,
        @Query("lineSubTypes") lineSubTypes: String?,
        @Query("reminderTimes") reminderTimes: String?
    ): Response<Unit>

    /**
     * Keyed by userId and customTeamId, with no appId or deviceId, unlike the team notification
     * calls.
     */
    @POST("addCustomTeamNotification")
    suspend fun addCustomTeamNotification(
        @Query("userId") userId: String,
        @Query("customTeamId") customTeamId: Int,
        @Query("notificationTypeId") notificationTypeId: Int
    ): Response<Unit>

    /**
     * Same three keys as addCustomTeamNotification, sent as a DELETE.
     */
    @DELETE("deleteCustomTeamNotification")
    suspend fun deleteCustomTeamNotification(
        @Query("userId") userId: String,
        @Query("customTeamId") customTeamId: Int,
        @Query("notificationTypeId") notificationTypeId: Int
    ): Response<Unit>

    /**
     * oddsFormat is optional here, unlike addGameNotification, where it is required.
     */
    @POST("addTennisPlayerNotification")
    suspend fun addTennisPlayerNotification(
        @Query("userId") userId: String,
        @Query("playerId") playerId: Int,
        @Query("notificationTypeId") notificationTypeId: Int,
        @Query("oddsFormat") oddsFormat: Int?
    ): Response<Unit>

    /**
     * Same keys as addTennisPlayerNotification, without oddsFormat.
     */
    @DELETE("deleteTennisPlayerNotification")
    suspend fun deleteTennisPlayerNotification(
        @Query("userId") userId: String,
        @Query("playerId") playerId: Int,
        @Query("notificationTypeId") notificationTypeId: Int
    ): Response<Unit>

    /** leagueIDList: league ids joined by commas, e.g. "1,4". */
    @POST("updateToutPickNotification")
    suspend fun updateToutPickNotification(
        @Query("userId") userId: String,
        @Query("toutId") toutId: Int,
        @Query("leagueIDList") leagueIDList: String
    ): Response<Unit>

    /**
     * Only userId and toutId are sent; the league list of updateToutPickNotification has no part
     * here.
     */
    @DELETE("deleteToutPickNotification")
    suspend fun deleteToutPickNotification(@Query("userId") userId: String, @Query("toutId") toutId: Int): Response<Unit>

    // Odds

    /** One odds object for the game; the overload below lists odds per sportsbook and line type. */
    @GET("getGameOdds")
    suspend fun getGameOdds(@Query("gameId") gameId: Int, @Query("leagueId") leagueId: Int): GameOdds

    /**
     * A Kotlin overload on the same path: it sends sportbookId (spelled as written) and lineType
     * instead of leagueId, and decodes a list.
     */
    @GET("getGameOdds")
    suspend fun getGameOdds(
        @Query("gameId") gameId: Int,
        @Query("sportbookId") sportbookId: Int,
        @Query("lineType") lineType: Int
    ): List<GameOdds>

    /**
     * Same sportbookId and lineType keys as the list overload of getGameOdds, keyed by match id,
     * with GameOdds items.
     */
    @GET("getCombatMatchOdds")
    suspend fun getCombatMatchOdds(
        @Query("matchId") matchId: Int,
        @Query("sportbookId") sportbookId: Int,
        @Query("lineType") lineType: Int
    ): List<GameOdds>

    /**
     * Tennis form of getCombatMatchOdds, with the same keys and GameOdds items.
     */
    @GET("getTennisMatchOdds")
    suspend fun getTennisMatchOdds(
        @Query("matchId") matchId: Int,
        @Query("sportbookId") sportbookId: Int,
        @Query("lineType") lineType: Int
    ): List<GameOdds>

    /**
     * includePremium is a required Int, so every call sets it.
     */
    @GET("getSportsbooks")
    suspend fun getSportsbooks(@Query("includePremium") includePremium: Int): List<Sportsbook>

    // Picks and purchases

    @POST("activateFreePick")
    suspend fun activateFreePick(
        @Query("appId") appId: String,
        @Query("userUId") userUId: String,
        @Query("toutPickId") toutPickId: Int
    ): ToutPick

    /** Header "Activation-Status" is "-2" when the device limit is reached. */
    @POST("activatePickPackagePurchase")
    suspend fun activatePickPackagePurchase(
        @Query("appId") appId: String,
        @Query("deviceId") deviceId: String,
        @Query("userKey") userKey: String,
        @Query("activationCode") activationCode: String
    ): Response<ToutPickPackagePurchase>

    /**
     * All seven arguments are non-null and go in the query string, including purchaseData and
     * signature. testMode is a string, not an Int flag.
     */
    @POST("completePickPackagePurchase")
    suspend fun completePickPackagePurchase(
        @Query("appId") appId: String,
        @Query("userUId") userUId: String,
        @Query("toutPickPackageId") toutPickPackageId: Int,
        @Query("purchaseData") purchaseData: String,
        @Query("signature") signature: String,
        @Query("startDateStr") startDateStr: String,
        @Query("testMode") testMode: String
    ): ToutPickPackagePurchase

    /**
     * The user key is spelled userUID here, unlike userUId in the pick package calls, and is sent
     * exactly that way.
     */
    @POST("completeProductPurchase")
    suspend fun completeProductPurchase(
        @Query("appId") appId: String,
        @Query("userUID") userUID: String,
        @Query("purchaseData") purchaseData: String,
        @Query("signature") signature: String
    ): Response<Unit>

    /**
     * Same receipt keys as completeProductPurchase plus toutPickId and testMode, and it returns
     * the ToutPick itself.
     */
    @POST("completeTipPurchase")
    suspend fun completeTipPurchase(
        @Query("appId") appId: String,
        @Query("userUID") userUID: String,
        @Query("toutPickId") toutPickId: Int,
        @Query("purchaseData") purchaseData: String,
        @Query("signature") signature: String,
        @Query("testMode") testMode: String
    ): ToutPick

    /** The current game date as a JSON string in M-d-yy form. */
    @GET("getCurrentGameDate")
    suspend fun getCurrentGameDate(): String

    /**
     * The body is decoded as a bare JSON boolean.
     */
    @GET("getHasActivePickPackages")
    suspend fun getHasActivePickPackages(@Query("toutId") toutId: Int, @Query("appId") appId: String): Boolean

    /**
     * Same appId and userUId keys as getPurchasedPicks, also returning ToutPick items.
     */
    @GET("getPicksInActivePackages")
    suspend fun getPicksInActivePackages(@Query("appId") appId: String, @Query("userUId") userUId: String): List<ToutPick>

    /**
     * ToutPick items; package purchases come from getPurchasedPickPackages.
     */
    @GET("getPurchasedPicks")
    suspend fun getPurchasedPicks(@Query("appId") appId: String, @Query("userUId") userUId: String): List<ToutPick>

    /**
     * ToutPickPackagePurchase items, the type completePickPackagePurchase returns.
     */
    @GET("getPurchasedPickPackages")
    suspend fun getPurchasedPickPackages(@Query("appId") appId: String, @Query("userUId") userUId: String): List<ToutPickPackagePurchase>

    /** Header "Game-Date" (MM/dd/yyyy) carries the game date the counts refer to. */
    @GET("getStartedUpcomingGameCountsToday")
    suspend fun getStartedUpcomingGameCountsToday(@Query("leagueIdList") leagueIdList: String): Response<List<Parameter>>

    /**
     * A bare JSON number decoded as Int, keyed by userUId alone with no appId.
     */
    @GET("getToutPickCredits")
    suspend fun getToutPickCredits(@Query("userUId") userUId: String): Int?

    @GET("getToutPicksPackages")
    suspend fun getToutPicksPackages(
        @Query("toutId") toutId: Int,
        @Query("appId") appId: String,
        @Query("leagueId") leagueId: Int?
    ): List<ToutPickPackage>

    /**
     * Same three keys as activateFreePick, and it returns the ToutPick.
     */
    @POST("purchasePickUsingCredits")
    suspend fun purchasePickUsingCredits(
        @Query("appId") appId: String,
        @Query("userUId") userUId: String,
        @Query("toutPickId") toutPickId: Int
    ): ToutPick

    // Touts

    @GET("getToutPicksForGame")
    suspend fun getToutPicksForGame(
        @Query("gameId") gameId: Int,
        @Query("appId") appId: String,
        @Query("includeExternal") includeExternal: Int
    ): List<ToutPick>

    /**
     * leagueId is optional, as in getToutPicksPackages, while toutId and appId are always sent.
     */
    @GET("getPicksForTout")
    suspend fun getPicksForTout(
        @Query("toutId") toutId: Int,
        @Query("appId") appId: String,
        @Query("leagueId") leagueId: Int?
    ): List<ToutPick>

    /**
     * A single Tout by id.
     */
    @GET("getTout")
    suspend fun getTout(@Query("toutId") toutId: Int): Tout

    /**
     * Keyed by toutId alone, with no appId.
     */
    @GET("getToutPickPackagesPromoText")
    suspend fun getToutPickPackagesPromoText(@Query("toutId") toutId: Int): List<ToutPickPackagePromo>

    /** Header "Game-Date" (MM/dd/yyyy) carries the date of day offset 0. */
    @GET("getToutPickCountsTodayTomorrow")
    suspend fun getToutPickCountsTodayTomorrow(@Query("toutId") toutId: Int): Response<List<ToutPickCount>>

    /** Key: game id, Value: the tout's pick count for that game. */
    @GET("getToutPickCounts")
    suspend fun getToutPickCounts(@Query("toutId") toutId: Int): List<Parameter>

    // Players and teams

    @GET("searchPlayers")
    suspend fun searchPlayers(@Query("text") text: String): List<Player>

    /**
     * Both ids are required; getSoccerPlayer is the soccer form with the same keys.
     */
    @GET("getPlayer")
    suspend fun getPlayer(@Query("playerId") playerId: Int, @Query("leagueId") leagueId: Int): Player

    /**
     * Same keys and Player type as getPlayer, on its own path.
     */
    @GET("getSoccerPlayer")
    suspend fun getSoccerPlayer(@Query("playerId") playerId: Int, @Query("leagueId") leagueId: Int): Player

    /** With returnTeamId true the body is the new team's id. */
    @POST("addCustomTeam")
    suspend fun addCustomTeam(
        @Query("userUID") userUID: String,
        @Query("leagueId") leagueId: Int,
        @Query("name") name: String,
        @Query("returnTeamId") returnTeamId: Boolean?
    ): Response<Unit>

    /**
     * The new name goes in the teamName query, not in name as with addCustomTeam.
     */
    @POST("updateCustomTeamName")
    suspend fun updateCustomTeamName(
        @Query("userUID") userUID: String,
        @Query("teamId") teamId: Int,
        @Query("teamName") teamName: String
    ): Response<Unit>

    /**
     * Keyed by userUID and teamId, the same pair updateCustomTeamName uses.
     */
    @DELETE("deleteCustomTeam")
    suspend fun deleteCustomTeam(@Query("userUID") userUID: String, @Query("teamId") teamId: Int): Response<Unit>

    /** The user's favorite teams (DefaultTeam) and custom teams. */
    @GET("getTeams")
    suspend fun getTeams(@Query("userUID") userUID: String): List<Team>

    /**
     * week is a required Int, and the result lists Team items.
     */
    @GET("getTeamsNotPlayingOnWeek")
    suspend fun getTeamsNotPlayingOnWeek(@Query("leagueId") leagueId: Int, @Query("week") week: Int): List<Team>

    // Trivia

    @GET("getRandomJeopardyTriviaQuestion")
    suspend fun getRandomJeopardyTriviaQuestion(): TriviaQuestion

    // Team page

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

    /**
     * count is required; no league or season is sent.
     */
    @GET("getRecentGamesForTeam")
    suspend fun getRecentGamesForTeam(@Query("teamId") teamId: Int, @Query("count") count: Int): List<Game>

    /**
     * A JSON array of plain strings, not model objects.
     */
    @GET("getTeamInsideEdgeNotes")
    suspend fun getTeamInsideEdgeNotes(@Query("teamId") teamId: Int): List<String>

    /**
     * Same NewsItem type as getLeaguesNews and getGameNewsItems, with count always sent.
     */
    @GET("getTeamNewsItems")
    suspend fun getTeamNewsItems(@Query("teamId") teamId: Int, @Query("count") count: Int): List<NewsItem>

    /**
     * Players grouped by position: each PositionPlayers item has a Position and its Players list.
     */
    @GET("getTeamPositionPlayers")
    suspend fun getTeamPositionPlayers(@Query("teamId") teamId: Int, @Query("leagueId") leagueId: Int): List<PositionPlayers>

    /** The news sources a team-news alert can be limited to. */
    @GET("getNewsSources")
    suspend fun getNewsSources(@Query("leagueId") leagueId: Int): List<NewsSource>
}
