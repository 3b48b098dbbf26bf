/*
 * Opens detail screens under Robolectric with data fetched first from the StandIn server through
 * the same repositories, then waits for each screen's load and checks titles, list sizes, loaded
 * web page URLs, view-model resources and the intents the screens start. A bare Activity acts as
 * host: a screen's start or launch method, or handleEventSelected, starts an activity from it, and
 * startedActivity takes the queued intent, checks its target class and builds that activity from
 * it. Screens that take their subject in an extra are built directly from an Intent, passing what
 * a list or a notification would pass. Each test starts with StandIn.start and stopAnimations and
 * waits only through StandIn.idleUntil, which fails after 30 seconds.
 */
package dalvilin.sports.activities

import dalvilin.sports.AppTestRunner
import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.RecyclerView
import dalvilin.sports.R
import dalvilin.sports.Screen
import dalvilin.sports.StandIn
import dalvilin.sports.modules.dashboard.events.group.handleEventSelected
import dalvilin.sports.modules.event.game.lineup.BaseballLineupsActivity
import dalvilin.sports.modules.event.game.lineup.BaseballLineupsViewModel
import dalvilin.sports.modules.event.tennis.TennisMatchActivity
import dalvilin.sports.modules.insideedge.reasons.InsideEdgeReasonsActivity
import dalvilin.sports.modules.insideedge.reasons.InsideEdgeReasonsActivityViewModel
import dalvilin.sports.modules.line.LineHistoryActivity
import dalvilin.sports.modules.playoff.games.PlayoffGamesActivity
import dalvilin.sports.modules.playoff.games.PlayoffGamesViewModel
import dalvilin.sports.views.PlayoffBracketView
import dalvilin.sportsdata.model.Game
import dalvilin.sportsdata.model.PlayoffSerie
import dalvilin.sportsdata.network.Resource
import dalvilin.sportsdata.network.ApiConfig
import dalvilin.sportsdata.network.RestClient
import dalvilin.sportsdata.network.WebService
import dalvilin.sportsdata.utilities.JSONObjectCreator
import dalvilin.sportslib.repositories.EventRepository
import dalvilin.sportslib.repositories.LeagueRepository
import dalvilin.sportslib.SportsLibraryApplication
import dalvilin.sports.storage.LocalStorage
import dalvilin.sportsdata.data.Team
import dalvilin.sportsdata.network.services.PlayersService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The screens the game screen, the schedule, the standings and notifications open. */
@RunWith(AppTestRunner::class)
class EventScreensTest {

    /**
     * A getter, because Robolectric gives each test a new Application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Lazy, so it is created after StandIn.start has set up RestClient for this test.
     */
    private val web by lazy { RestClient.getRetrofit(app).create(WebService::class.java) }
    /**
     * Both repositories share the one service, so the data the tests fetch matches what the
     * screens load.
     */
    private val events by lazy { EventRepository(web) }
    private val leagues by lazy { LeagueRepository(web) }

    @Before
    fun startServer() {
        StandIn.start()
        StandIn.stopAnimations()
    }

    /** A plain screen to start others from. */
    private val host by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    /**
     * Today's games (offset 0) for a league, first with the given status; first throws, failing
     * the test, if the server has none.
     */
    private fun todaysGame(league: Int, status: Int): Game = runBlocking {
        events.getGames("games", league, null, null, null, null, 0).body()!!.first { it.Status == status }
    }

    /** The activity the last call started, created and resumed. */
    private fun <T : Activity> startedActivity(type: Class<T>): T {
        // nextStartedActivity takes the intent off the host's queue, so each call sees only what
        // was started since the previous one.
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        // Built from the very intent the host sent, so the extras are exactly those the caller put
        // in.
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /**
     * Returns the owner's existing view model rather than a new one, so its state reflects the
     * screen's own load.
     */
    private inline fun <reified VM : androidx.lifecycle.ViewModel> viewModelOf(owner: ViewModelStoreOwner) =
        ViewModelProvider(owner)[VM::class.java]

    @Test
    fun aTennisMatchFromTheListShowsItsTournamentAndHeadToHead() {
        // The first match with status 2 from the server's list.
        val match = runBlocking { web.getTennisMatches(55, 0, null, 0, null, null).body()!!.first { it.Status == 2 } }
        // handleEventSelected chooses the screen from the event it is given; startedActivity below
        // asserts the tennis match screen was started.
        handleEventSelected(host, match, 0)
        val activity = startedActivity(TennisMatchActivity::class.java)
        // The title is set once the match has loaded.
        StandIn.idleUntil { activity.supportActionBar?.title == match.TournamentName }
        StandIn.idleUntil { activity.supportFragmentManager.findFragmentById(R.id.headToHeadContainer)?.isResumed == true }

        // An ID the server has no match for: the screen shows a toast and finishes instead of
        // showing an empty match.
        val unknown = Robolectric.buildActivity(TennisMatchActivity::class.java,
            Intent(app, TennisMatchActivity::class.java).putExtra("EXTRA_TENNIS_MATCH_ID", 999999)).setup().get()
        StandIn.idleUntil { unknown.isFinishing }
        assertEquals("error loading", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aTennisTournamentListsItsMatchesAndOpensOne() {
        // The first tournament the repository returns.
        val tournament = runBlocking { leagues.getTennisTournaments(55, true).first() }
        val intent = Intent(app, TournamentActivity::class.java)
            .putExtra("extra_tournament", JSONObjectCreator.createJson(tournament))
        // The tournament arrives as a JSON extra, so the title is set at creation and is checked
        // without waiting.
        val activity = Robolectric.buildActivity(TournamentActivity::class.java, intent).setup().get()
        assertEquals(tournament.Name, activity.supportActionBar?.title)
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        StandIn.idleUntil { (list.adapter?.itemCount ?: 0) > 0 }
        // Robolectric lays out nothing by itself; measuring and laying out the list makes it bind
        // rows, otherwise findViewHolderForAdapterPosition(0) returns null.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(TennisMatchActivity::class.java.name, next.component!!.className)
        // The tapped row passes a positive match ID, the extra the tennis screen loads by.
        assertTrue(next.getIntExtra("EXTRA_TENNIS_MATCH_ID", 0) > 0)
    }

    @Test
    fun aRaceAndAFightCardShowTheirEntrants() {
        // The race is passed as JSON, as for the tournament above.
        val race = runBlocking { leagues.getAutoRacingEvents(61, false).first() }
        val raceScreen = Robolectric.buildActivity(AutoRacingEventActivity::class.java,
            Intent(app, AutoRacingEventActivity::class.java).putExtra("EXTRA_EVENT", race.toJson())).setup().get()
        assertEquals(race.Name, raceScreen.supportActionBar?.title)
        val drivers = raceScreen.findViewById<RecyclerView>(R.id.recyclerView)
        // More than one row, not just any row.
        StandIn.idleUntil { (drivers.adapter?.itemCount ?: 0) > 1 }

        // A notification about a fight card opens its matches.
        val card = runBlocking { leagues.getCombatEvents(59, false).first() }
        // Only league and event IDs, as a notification carries; the screen loads the card itself
        // and takes its title from it.
        val intent = Intent(app, CombatMatchesActivity::class.java).putExtra("leagueID", 59).putExtra("eventID", card.EventID)
        val fights = Robolectric.buildActivity(CombatMatchesActivity::class.java, intent).setup().get()
        StandIn.idleUntil { fights.supportActionBar?.title == card.Name }
        // At least one row per match and at least one row in all: with Matches null or empty,
        // orEmpty gives 0 and coerceAtLeast(1) makes it 1.
        assertTrue(fights.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount >= card.Matches.orEmpty().size.coerceAtLeast(1))
    }

    /** Opens [leagueID]'s playoff bracket and taps its first series: that series and what the tap started. */
    private fun tapFirstSeries(leagueID: Int): Pair<PlayoffSerie, Intent> {
        // The league supplies PlayoffSeason, which the bracket screen needs alongside its ID.
        val league = runBlocking { leagues.getLeagues("t2", "1", 1).first { it.LeagueID == leagueID } }
        val intent = Intent(app, PlayoffBracketActivity::class.java)
            .putExtra("playoffSeason", league.PlayoffSeason).putExtra("leagueID", leagueID)
        val bracket = Robolectric.buildActivity(PlayoffBracketActivity::class.java, intent).setup().get()
        // The wait ends when the zoom layout becomes visible.
        StandIn.idleUntil { bracket.findViewById<View>(R.id.zoomLayout).visibility == View.VISIBLE }
        val series = runBlocking { leagues.getPlayoffSeries(leagueID, league.PlayoffSeason) }.first()
        // Calls the bracket view's click listener directly with a series fetched by the test
        // rather than tapping a drawn cell.
        bracket.findViewById<PlayoffBracketView>(R.id.playoffBracketView).seriesClickListener!!.onItemClicked(series)
        return series to shadowOf(bracket).nextStartedActivity
    }

    @Test
    fun thePlayoffBracketOpensASeriesGameAndTheSeriesItsGames() {
        // An NBA series (best of seven) opens its games.
        val (nbaSeries, toGames) = tapFirstSeries(4)
        assertEquals(PlayoffGamesActivity::class.java.name, toGames.component!!.className)
        val viewModel = viewModelOf<PlayoffGamesViewModel>(Robolectric.buildActivity(PlayoffGamesActivity::class.java, toGames).setup().get())
        StandIn.idleUntil { viewModel.games is Resource.Success }
        // The games screen lists one game per game already won by either side: Team1Wins +
        // Team2Wins, e.g. 4 + 2 gives 6.
        assertEquals(nbaSeries.Team1Wins + nbaSeries.Team2Wins, viewModel.games.data!!.size)

        // An NCAA tournament series (one game) opens that game.
        val (ncaaSeries, toGame) = tapFirstSeries(5)
        assertEquals(GameActivity::class.java.name, toGame.component!!.className)
        // The game intent carries that series' own game ID under "gameID".
        assertEquals(ncaaSeries.Game.GameID, toGame.getIntExtra("gameID", 0))
    }

    @Test
    fun theLineHistoryPageOfAGame() {
        val game = todaysGame(6, 1)
        LineHistoryActivity.start(host, 6, 0, game)
        val activity = startedActivity(LineHistoryActivity::class.java)
        // Read at once, with no wait: the URL is already loaded once the activity is set up.
        val url = shadowOf(activity.findViewById<WebView>(R.id.webView)).lastLoadedUrl
        // The page comes from the stand-in too (the build's sportsdata.host setting).
        assertTrue(url, url.startsWith("${ApiConfig.hostUrl}/sportsdata/LineHistory.aspx?leagueID=6&eventId=${game.GameID}&lineType=1&lineSubType=2&"))
    }

    @Test
    fun insideEdgeReasonsAndBaseballLineupsOfAGame() {
        val game = todaysGame(1, 1)
        InsideEdgeReasonsActivity.launch(host, game.GameID, game.AwayTeamID, null)
        val reasons = viewModelOf<InsideEdgeReasonsActivityViewModel>(startedActivity(InsideEdgeReasonsActivity::class.java))
        // Not Loading means either Success or Error; the next line's data!! fails the test on
        // Error.
        StandIn.idleUntil { reasons.reasonsData !is Resource.Loading }
        // reasonsData holds a pair, the first part carrying the game.
        assertEquals(game.GameID, reasons.reasonsData.data!!.first.GameID)

        // Basketball's first tab, Offense, asks for that subject's page.
        val nba = todaysGame(4, 1)
        InsideEdgeReasonsActivity.launch(host, nba.GameID, nba.AwayTeamID, null)
        val court = startedActivity(InsideEdgeReasonsActivity::class.java)
        StandIn.idleUntil { viewModelOf<InsideEdgeReasonsActivityViewModel>(court).reasonsData !is Resource.Loading }
        // Called only for its side effect: it measures and lays out the Compose roots, which puts
        // the composed WebView into the view tree before find searches it.
        Screen.nodes()
        val page = shadowOf(Screen.find(court.window.decorView, WebView::class.java)!!).lastLoadedUrl
        assertTrue(page, page.contains("gameID=${nba.GameID}&teamID=${nba.AwayTeamID}&subjectTypeID=1&"))

        // A game ID the server does not know ends in an Error resource rather than a lasting
        // Loading.
        InsideEdgeReasonsActivity.launch(host, 999999, 0, null)
        val missing = viewModelOf<InsideEdgeReasonsActivityViewModel>(startedActivity(InsideEdgeReasonsActivity::class.java))
        StandIn.idleUntil { missing.reasonsData !is Resource.Loading }
        assertTrue(missing.reasonsData is Resource.Error)

        val mlb = runBlocking { leagues.getLeagues("t2", "1", 1).first { it.LeagueID == 1 } }
        BaseballLineupsActivity.launch(host, game, mlb)
        // The host's queue now holds the lineups intent; it is built without the class check
        // startedActivity would make.
        val next = shadowOf(host).nextStartedActivity
        val lineups = Robolectric.buildActivity(BaseballLineupsActivity::class.java, next).setup().get()
        val lineup = viewModelOf<BaseballLineupsViewModel>(lineups)
        StandIn.idleUntil { lineup.lineup !is Resource.Loading }
        // The resource's message becomes the assertion message, so a failure shows the server's
        // error.
        assertFalse(lineup.lineup.message, lineup.lineup is Resource.Error)
    }

    @Test
    fun aNewTrackedPlayersTeamGetsThePlayerPickedAndListsIt() {
        // The global league is set to 4 before the player screens open.
        SportsLibraryApplication.setLeague(runBlocking { leagues.getLeagues("t2", "1", 1).first { it.LeagueID == 4 } })
        val storage = LocalStorage.from(app)
        // The custom teams below are created under this user ID.
        storage.setUserUID("t2-players")
        // PlayersService calls are made synchronously with execute(), outside the screens.
        val players = RestClient.getRetrofit(app).create(PlayersService::class.java)
        val player = players.getTeamPlayers(todaysGame(4, 1).HomeTeamID).execute().body()!!.first()

        // The players tab's "add players" on a team not yet saved.
        val team = Team().apply { TeamName = "Mine"; League = 4 }
        // This team is not yet on the server; a stored TeamID other than 0 is what marks it as
        // created.
        val add = Robolectric.buildActivity(AddFavoritePlayersActivity::class.java,
            Intent(app, AddFavoritePlayersActivity::class.java).putExtra("EXTRA_TEAM", team)).setup().get()
        // Picking a player on an unsaved team creates the team first and then adds the player.
        add.selectPlayer(player)
        var saved: Team? = null
        // saved is assigned inside the condition so the found team is kept once the wait ends.
        StandIn.idleUntil { saved = storage.customTeamsMap?.get(4)?.firstOrNull { it.TeamName == "Mine" && it.TeamID != 0 }; saved != null }
        // The server's list must be exactly that one player.
        StandIn.idleUntil { players.getCustomTeamPlayerIDList(saved!!.TeamID).execute().body() == listOf(player.playerId) }

        val edit = Robolectric.buildActivity(FTEditPlayersActivity::class.java,
            Intent(app, FTEditPlayersActivity::class.java).putExtra("EXTRA_TEAM", saved)).setup().get()
        // The edit screen loads the saved team's players before its list fills.
        StandIn.idleUntil { (edit.findViewById<RecyclerView>(R.id.recyclerView).adapter?.itemCount ?: 0) > 0 }

        // Two picks on a new team while the server is still creating it: the team is made once and
        // gets both players.
        val two = players.getTeamPlayers(todaysGame(4, 1).HomeTeamID).execute().body()!!.take(2)
        val pair = Robolectric.buildActivity(AddFavoritePlayersActivity::class.java, Intent(app, AddFavoritePlayersActivity::class.java)
            .putExtra("EXTRA_TEAM", Team().apply { TeamName = "Pair"; League = 4 })).setup().get()
        // Both picks go in back to back, with no wait between them.
        two.forEach(pair::selectPlayer)
        StandIn.idleUntil { storage.customTeamsMap?.get(4)?.any { it.TeamName == "Pair" && it.TeamID != 0 } == true }
        // single fails if two teams named "Pair" were stored, so it also checks that the team was
        // made once.
        val pairID = storage.customTeamsMap!![4]!!.single { it.TeamName == "Pair" }.TeamID
        // Compared as sets, since the server may list the two players in either order.
        StandIn.idleUntil { players.getCustomTeamPlayerIDList(pairID).execute().body()?.toSet() == two.map { it.playerId }.toSet() }

        val page = Robolectric.buildActivity(FTPlayersActivity::class.java,
            Intent(app, FTPlayersActivity::class.java).putExtra("EXTRA_TEAM", saved).putExtra("leagueID", 4)).setup().get()
        // The add button on the players page of a saved team starts the add screen with that same
        // team.
        page.findViewById<View>(R.id.btnAddPlayers).performClick()
        val next = shadowOf(page).nextStartedActivity
        assertEquals(AddFavoritePlayersActivity::class.java.name, next.component!!.className)
        // The team arrives as a Parcelable extra, and its TeamID is the saved one, not 0.
        assertEquals(saved!!.TeamID, next.getParcelableExtra<Team>("EXTRA_TEAM")!!.TeamID)
    }
}
