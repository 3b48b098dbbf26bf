/*
 * Wraps a WebService in suspend functions that fetch and post sports data: game lists, odds,
 * stats, plays, lineups, tracked games and picks. Most methods pass their arguments straight
 * through and return what the service returns. A few reshape input first. They turn a Boolean into
 * a 1/0 or 1/null flag, join player IDs into a comma list, or pack values into a request body.
 * When FootballMockConfig.enabled is set, getGames and getGameDetails can return FootballMockData
 * for football leagues instead of calling the network. The second, optional service is used only
 * for the region ad segment lookup, and the class keeps no other state.
 */
package dalvilin.sportslib.repositories

import dalvilin.sportsdata.data.EventCount
import dalvilin.sportsdata.data.FWGamePick
import dalvilin.sportsdata.data.MatchEvents
import dalvilin.sportsdata.data.NewsItem
import dalvilin.sportsdata.data.Parameter
import dalvilin.sportsdata.data.TeamReasonsCounts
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
import dalvilin.sportsdata.model.CombatMatch
import dalvilin.sportsdata.model.FootballGameStats
import dalvilin.sportsdata.model.FootballSeasonStatsCollection
import dalvilin.sportsdata.model.FootballSeasonTeamStats
import dalvilin.sportsdata.model.FootballWeeklyStatLeaders
import dalvilin.sportsdata.model.Game
import dalvilin.sportsdata.model.GameDrive
import dalvilin.sportsdata.model.GameDrivesPlays
import dalvilin.sportsdata.model.GameHeaderAd
import dalvilin.sportsdata.model.GamePlay
import dalvilin.sportsdata.model.GameWagersTotals
import dalvilin.sportsdata.model.GamezopGame
import dalvilin.sportsdata.model.HockeyGameStats
import dalvilin.sportsdata.model.HockeyScoringPenaltyShootoutPlays
import dalvilin.sportsdata.model.HockeySeasonStatsCollection
import dalvilin.sportsdata.model.HockeySeasonTeamStats
import dalvilin.sportsdata.model.LeagueFutureOddsCollection
import dalvilin.sportsdata.model.LeagueFutureType
import dalvilin.sportsdata.model.PlayerStatOdds
import dalvilin.sportsdata.model.SoccerGamePlay
import dalvilin.sportsdata.model.StatTypeInfo
import dalvilin.sportsdata.model.TennisMatch
import dalvilin.sportsdata.model.TennisMatchStats
import dalvilin.sportsdata.model.VideoItem
import dalvilin.sportsdata.network.WebService
import dalvilin.sportsdata.utilities.JSONObjectCreator
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * webIPLocationService defaults to null, so a repository built with one argument still works, but
 * getRegionAdSegment then yields null.
 */
class EventRepository(private val webService: WebService, private val webIPLocationService: WebService? = null)  {

    suspend fun getTrackedGames(leagueId: Int, date: String?) = webService.getTrackedGames(leagueId, date)

    /**
     * inGameOddsSelected becomes 1 or null here, so an unselected flag is left out of the call
     * rather than sent as 0, unlike getGamesWithOdds and getTennisMatchesOdds.
     */
    suspend fun getTrackedGamesOdds(userId: String?, date: String?, sportsBooks: String?, lastUpdate: String?, inGameOddsSelected: Boolean, includeOpeningLines: Int?, lineTypes: Int?
    ) = webService.getTrackedGamesOdds(userId, date, sportsBooks, lastUpdate, if (inGameOddsSelected) 1 else null, includeOpeningLines, lineTypes)

    suspend fun getFavoriteTeamsGames(userId: String?, date: String?, dayOffset: Int?, includeDetails: Int?, liveOnly: Int?) = webService.getFavoriteTeamsGames(userId, date, dayOffset, includeDetails, liveOnly)

    /**
     * The mock check runs before any network call, so with mocks on, a football league never
     * reaches webService here.
     */
    suspend fun getGames(endpoint: String?, leagueId: Int, date: String?, week: Int?, conferenceId: Int?, liveOnly: Int? = null, dayOffset: Int? = null): Response<List<Game>> {
        // Serve local mock data for football leagues when mocks are switched on
        if (FootballMockConfig.enabled && FootballMockData.isFootballLeague(leagueId)) {
            // The mock list depends only on leagueId: endpoint, date, week, conferenceId, liveOnly
            // and dayOffset are all ignored. It is always wrapped as a successful Response, so
            // callers see no HTTP error on this path.
            return Response.success(FootballMockData.games(leagueId))
        }
        return webService.getGames(endpoint, leagueId, date, week, conferenceId, liveOnly, dayOffset)
    }

    /**
     * Here the Boolean always becomes an explicit 1 or 0, so the service receives the flag in both
     * cases.
     */
    suspend fun getGamesWithOdds(leagueId: Int, date: String?, week: Int?, conferenceId: Int?, sportsBooks: String?, lastUpdate: String?, inGameOddsSelected: Boolean, includeOpeningLines: Int?, lineTypes: Int?
    ) = webService.getGamesWithOdds(leagueId, date, week, conferenceId, sportsBooks, lastUpdate, if (inGameOddsSelected) 1 else 0, includeOpeningLines, lineTypes)

    suspend fun getGameWagersTotals(leagueId: Int, defaultSeason: String?) = webService.getGameWagersTotals(leagueId, defaultSeason)

    /**
     * dayOffset and liveOnly default to null, but includeOdds has no default, so every caller must
     * pass it, even if only as null.
     */
    suspend fun getTennisMatches(leagueId: Int, timeZoneOffset: Int, date: String?, dayOffset: Int? = null, includeOdds: Int?, liveOnly: Int? = null) = webService.getTennisMatches(leagueId
        , timeZoneOffset, date, dayOffset, includeOdds, liveOnly)

    suspend fun getTennisMatchesOdds(leagueId: Int, date: String?, timeZoneOffset: Int, sportsBooks: String?, lastUpdate: String?, inGameOddsSelected: Boolean, liveOdds: Int? = null, lineTypes: Int? = null
    ) = webService.getTennisMatchesOdds(leagueId, date, timeZoneOffset, sportsBooks, lastUpdate, if (inGameOddsSelected) 1 else 0, liveOdds, lineTypes)

    /**
     * Builds the ID list from one or two players, and a player2Id of null or 0 both mean "first
     * player only". For example, (12, 34) gives "12,34" and (12, 0) gives "12".
     */
    suspend fun getTennisMatchesWithPlayers(player1Id: Int, player2Id: Int?): List<TennisMatch> {
        var playerIDList:String = player1Id.toString()
        if(player2Id != null && player2Id != 0){
            // Plain concatenation with no spaces puts the comma directly between the two IDs.
            playerIDList = "${player1Id}," + player2Id
        }
        return webService.getTennisMatchesWithPlayers(playerIDList)
    }

    suspend fun getTennisMatchStats(matchId: Int): TennisMatchStats {
        return webService.getTennisMatchStats(matchId)
    }

    /**
     * completed is sent as 1 or 0, and the raw Response comes back, so the caller must check its
     * status before reading the body.
     */
    suspend fun getCombatEventsMatchesOdds(leagueId: Int, completed: Boolean, sportsBooks: String?, lastUpdate: String?
    ): Response<List<CombatEvent>> {
        return webService.getCombatEventsMatchesOdds(leagueId, if (completed) 1 else 0, sportsBooks, lastUpdate)
    }

    suspend fun getGame(gameId: Int, includeDetails: Int?, includeLineID: Int?): Game {
        return webService.getGame(gameId, includeDetails, includeLineID)
    }

    suspend fun getTennisMatch(matchId: Int, includeOdds: Int?): TennisMatch {
        return webService.getTennisMatch(matchId, includeOdds)
    }

    suspend fun getCombatMatch(matchId: Int, includeOdds: Int?): CombatMatch {
        return webService.getCombatMatch(matchId, includeOdds)
    }

    /**
     * Only the status of the returned Response carries information, since its body type is Unit;
     * deleteTrackedGame below follows the same pattern.
     */
    suspend fun addTrackedGame(userId: String?, gameId: Int): Response<Unit>{
        return webService.addUserTrackedGame(userId, gameId)
    }

    suspend fun deleteTrackedGame(userId: String?, gameId: Int) : Response<Unit>{
        return webService.deleteUserTrackedGame(userId, gameId)
    }

    /**
     * When no IP location service was supplied, this returns null without making any request.
     */
    suspend fun getRegionAdSegment(): Int? {
       return webIPLocationService?.getRegionAdSegment()
    }

    suspend fun getGamesHeaderAd(segmentId: Int): GameHeaderAd? {
        return webService.getGamesHeaderAd(segmentId)
    }

    suspend fun getLeagueFuturesTypes(leagueId: Int): List<LeagueFutureType> {
        return webService.getLeagueFuturesTypes(leagueId)
    }

    suspend fun getLeagueFuturesOdds(leagueId: Int, futuresTypeId: Int): List<LeagueFutureOddsCollection> {
        return webService.getLeagueFuturesOdds(leagueId, futuresTypeId)
    }

    suspend fun getUpcomingGamesWithPlayerStatOdds(leagueId: Int): List<Game> {
        return webService.getUpcomingGamesWithPlayerStatOdds(leagueId)
    }

    suspend fun getPlayerStatOddsStatTypes(leagueId: Int): List<StatTypeInfo> {
        return webService.getPlayerStatOddsStatTypes(leagueId)
    }

    suspend fun getPlayerStatOddsForGame(gameId: Int, statTypeId: Int): List<PlayerStatOdds>{
        return webService.getPlayerStatOddsForGame(gameId, statTypeId)
    }

    suspend fun getGameStatOddsForPlayer(playerId: Int): List<PlayerStatOdds>{
        return webService.getGameStatOddsForPlayer(playerId)
    }

    /**
     * This overload handles a single game. The String overload below handles several games in one
     * call.
     */
    suspend fun getStartingPitchers(gameId: Int): BaseballGameStartingPitchers{
        return webService.getStartingPitchers(gameId)
    }

    /**
     * The IDs travel in a text/plain request body instead of as a query argument. For example,
     * gameIds "101,102" becomes the body "gameIDList=101,102". A null gameIds is interpolated by
     * Kotlin as the text "null".
     */
    suspend fun getStartingPitchers(gameIds: String?): List<BaseballGameStartingPitchers>{
        val gameList: String = "gameIDList=${gameIds}"
        val requestBody = gameList.toRequestBody("text/plain".toMediaTypeOrNull())
        return webService.getStartingPitchers(requestBody)
    }

    /**
     * Unlike the ForDate, ForGame and ForWeek variants, which return TeamReasonsCounts lists, this
     * per-game call returns a list of Parameter.
     */
    suspend fun getInsideEdgeReasonsCounts(gameId: Int): List<Parameter>{
        return webService.getInsideEdgeReasonsCounts(gameId)
    }

    suspend fun getInsideEdgeReasonsCountsForDate(leagueId: Int?, defaultSeason: String?, date: String?): List<TeamReasonsCounts>{
        return webService.getInsideEdgeReasonsCountsForDate(leagueId, defaultSeason, date)
    }

    suspend fun getInsideEdgeReasonsCountsForGame(gameId: Int): List<TeamReasonsCounts>{
        return webService.getInsideEdgeReasonsCountsForGame(gameId)
    }

    suspend fun getInsideEdgeReasonsCountsForWeek(leagueId: Int?, defaultSeason: String?, week: Int): List<TeamReasonsCounts>{
        return webService.getInsideEdgeReasonsCountsForWeek(leagueId, defaultSeason, week)
    }

    suspend fun getBaseballGameStats(gameId: Int): BaseballGameStats{
        return webService.getBaseballGameStats(gameId)
    }

    suspend fun getFootballGameStats(gameId: Int): FootballGameStats{
        return webService.getFootballGameStats(gameId)
    }
    suspend fun getHockeyGameStats(gameId: Int): HockeyGameStats{
        return webService.getHockeyGameStats(gameId)
    }
    suspend fun getBasketballGameStats(gameId: Int): BasketballGameStats{
        return webService.getBasketballGameStats(gameId)
    }

    /**
     * Mock details are returned only when mocks are on, the league is football and the id is
     * exactly 999001. Any other gameId, even in a football league with mocks on, goes to
     * webService.
     */
    suspend fun getGameDetails(leagueId: Int, gameId: Int, includePeriodScores: Int? = null): Game{
        if (FootballMockConfig.enabled && FootballMockData.isFootballLeague(leagueId) && gameId == 999001) {
            return FootballMockData.gameDetails(leagueId, gameId)
        }
        return webService.getGameDetails(leagueId, gameId, includePeriodScores)
    }

    suspend fun getBaseballSeasonStats(teamId: Int, statsSeason: String?) : BaseballSeasonStatsCollection{
        return webService.getBaseballSeasonStats(teamId, statsSeason)
    }

    /**
     * The season team-stat calls for baseball, football, basketball and hockey return a nullable
     * Response. Callers must handle both a null result and an unsuccessful status.
     */
    suspend fun getBaseballSeasonTeamStats(teamIds: String?, leagueID: Int): Response<List<BaseballSeasonTeamStats>>?{
        return webService.getBaseballSeasonTeamStats(teamIds, leagueID)
    }

    suspend fun getFootballSeasonTeamStats(teamIds: String?, leagueID: Int): Response<List<FootballSeasonTeamStats>>?{
        return webService.getFootballSeasonTeamStats(teamIds, leagueID)
    }

    suspend fun getBasketballSeasonStats(teamId: Int, statsSeason: String?): BasketballSeasonStatsCollection{
        return webService.getBasketballSeasonStats(teamId, statsSeason)
    }

    suspend fun getBasketballSeasonTeamStats(teamIds: String?, leagueID: Int): Response<List<BasketballSeasonTeamStats>>?{
        return webService.getBasketballSeasonTeamStats(teamIds, leagueID)
    }

    suspend fun getFootballSeasonStats(teamId: Int, statsSeason: String?): FootballSeasonStatsCollection{
        return webService.getFootballSeasonStats(teamId, statsSeason)
    }

    suspend fun getHockeySeasonStats(teamId: Int, statsSeason: String?): HockeySeasonStatsCollection{
        return webService.getHockeySeasonStats(teamId, statsSeason)
    }

    suspend fun getHockeySeasonTeamStats(teamIds: String?, leagueID: Int): Response<List<HockeySeasonTeamStats>>?{
        return webService.getHockeySeasonTeamStats(teamIds, leagueID)
    }

    /**
     * Returns the raw OkHttp ResponseBody unparsed. The caller reads it, and reading consumes the
     * stream, so it can be read only once.
     */
    suspend fun getLineupAvailable(gameId: Int): ResponseBody{
        return webService.getLineupAvailable(gameId)
    }
    suspend fun getFWUserGamePick(userId: String?, gameId: Int): FWGamePick{
        return webService.getFWUserGamePick(userId, gameId)
    }
    
    /**
     * Sends one pick as a single-entry map from gameID to pickTeamId. For example, game 55 with
     * team 7 becomes the map {55=7}, which JSONObjectCreator turns into the body text. userId,
     * leagueId and authToken pass through unchanged.
     */
    suspend fun setFWUserGamePick(
        gameID: Int,
        pickTeamId: Int,
        userId: String?,
        leagueId: Int,
        authToken: String?
    ): Response<Unit> {
        val pickedGame = hashMapOf(gameID to pickTeamId)
        val pickedGameJson = JSONObjectCreator.createJson(pickedGame)
        // The !! throws a NullPointerException if createJson returns null, so no request is made
        // in that case. The body is labelled application/octet-stream, not JSON.
        val pickedGameRequestBody = pickedGameJson!!.toRequestBody("application/octet-stream".toMediaTypeOrNull())
        return webService.setFWUserGamePick(userId, leagueId, authToken, pickedGameRequestBody)
    }

    suspend fun getGameNewsItems(gameId: Int, newsType: Int?): List<NewsItem>{
        return webService.getGameNewsItems(gameId, newsType)
    }

    suspend fun getVideoItemsForGame(gameId: Int): List<VideoItem>{
        return webService.getVideoItemsForGame(gameId)
    }

    /**
     * Delegates to the service's getFootballGameStatLeaders, whose name differs from this
     * wrapper's.
     */
    suspend fun getFootballStatLeaders(gameId: Int): FootballWeeklyStatLeaders{
        return webService.getFootballGameStatLeaders(gameId)
    }

    suspend fun getBasketballStatLeaders(gameId: Int): BasketballDailyStatLeaders{
        return webService.getBasketballStatLeaders(gameId)
    }

    suspend fun getBasketballPlayersInGame(gameId: Int): List<BasketballStats>{
        return webService.getBasketballPlayersInGame(gameId)
    }

   suspend fun getLatestGamePlays(gameId: Int): List<GameDrivesPlays>{
        return webService.getLatestGamePlays(gameId)
   }

    /**
     * The hockey, baseball and basketball leader calls here return nullable types, so callers must
     * expect null rather than an empty object.
     */
    suspend fun getHockeyScoringPenaltyShootoutPlays(gameId: Int): HockeyScoringPenaltyShootoutPlays? {
        return webService.getHockeyScoringPenaltyShootoutPlays(gameId)
    }

    suspend fun getBaseballDailyLeaders(leagueId: Int, date: String?, dateOffset: Int?, count: Int?): BaseballDailyStatLeaders? {
        return webService.getBaseballDailyLeaders(leagueId, date, dateOffset, count)
    }

    suspend fun getBasketballDailyLeaders(leagueId: Int, date: String?, dateOffset: Int?, count: Int?): BasketballDailyStatLeaders? {
        return webService.getBasketballDailyLeaders(leagueId, date, dateOffset, count)
    }

    suspend fun getBasketballGamePointsLeaders(gameId: Int): List<BasketballStats>? {
        return webService.getBasketballGamePointsLeaders(gameId)
    }

    /**
     * week picks a specific week, and weekOffset, count and week may each be null and are
     * forwarded as given.
     */
    suspend fun getFootballWeeklyLeaders(leagueId: Int, week: Int?, weekOffset: Int?, count: Int?): FootballWeeklyStatLeaders? {
        return webService.getFootballWeeklyLeaders(leagueId, week, weekOffset, count)
    }

    /**
     * lastGameId is a nullable String while gameId is an Int, and both are forwarded unchanged.
     */
    suspend fun getGameDrives(gameId: Int, lastGameId: String?) : List<GameDrive>{
        return webService.getGameDrives(gameId, lastGameId)
    }

    suspend fun getGameCounts(leagueId: Int, season: String?) : List<EventCount>{
        return webService.getGameCounts(leagueId, season)
    }

    /**
     * Returns the same GameDrive type as getGameDrives, but takes no lastGameId.
     */
    suspend fun getGamePeriodPlays(gameId: Int) : List<GameDrive>{
        return webService.getGamePeriodPlays(gameId)
    }

    suspend fun getGamezopGames() : List<GamezopGame>{
        return webService.getGamezopGames()
    }

    suspend fun getSoccerGamePlaysSubstitutions(gameId: Int) : MatchEvents{
        return webService.getSoccerGamePlaysSubstitutions(gameId)
    }

    /**
     * Both a time zone name and a numeric offset are forwarded. Of the two, only timeZoneOffset is
     * non-null.
     */
    suspend fun getTennisMatchCounts(leagueId: Int, timeZone: String?, timeZoneOffset: Int) : List<EventCount>{
        return webService.getTennisMatchCounts(leagueId, timeZone, timeZoneOffset)
    }

    /**
     * includeOdds is a non-null Int here, unlike the nullable includeOdds of getTennisMatch and
     * getTennisMatches.
     */
    suspend fun getTennisMatchesForTournament(tournamentId: Int, includeOdds: Int) : List<TennisMatch>{
        return webService.getTennisMatchesForTournament(tournamentId, includeOdds)
    }

    suspend fun getLatestGameScoringPlay(gameId: Int): GamePlay{
        return webService.getLatestGameScoringPlay(gameId)
    }

    suspend fun getLatestSoccerGameScoringPlay(gameId: Int): SoccerGamePlay{
        return webService.getLatestSoccerGameScoringPlay(gameId)
    }

    suspend fun getGameScoringPlays(gameId: Int): List<GamePlay>{
        return webService.getGameScoringPlays(gameId)
    }

    suspend fun getSoccerGamePlays(gameId: Int): List<SoccerGamePlay>{
        return webService.getSoccerGamePlays(gameId)
    }

    suspend fun getPlayoffGames(seriesId: Int): List<Game>{
        return webService.getPlayoffGames(seriesId)
    }

    /**
     * season is nullable and forwarded as given alongside the gameId.
     */
    suspend fun getBaseballGameLineups(gameId: Int, season: String?) : BaseballGameLineup{
        return webService.getBaseballGameLineups(gameId, season)
    }
}
