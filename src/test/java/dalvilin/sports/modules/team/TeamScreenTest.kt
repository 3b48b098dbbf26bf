/*
 * Robolectric tests of the team screen and of the player screens it leads to. Most tests first
 * store the league list fetched through LeagueRepository, because the stats and game-log screens
 * read seasons and league data from LocalStorage; one test runs the launcher instead. The helpers
 * switch the ViewPager2 to a tab and wait through StandIn.idleUntil until that tab's fragment has
 * a loaded RecyclerView. They then measure and lay out the list by hand so that view holders exist
 * to be read and clicked. The assertions compare what the screens show with what the same server
 * returns through WebService or LeagueRepository.
 */
package dalvilin.sports.modules.team

import dalvilin.sports.AppTestRunner
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import dalvilin.sports.R
import dalvilin.sports.StandIn
import dalvilin.sports.runLauncher
import dalvilin.sports.activities.SetNotificationsActivity
import dalvilin.sports.adapter.TeamScheduleAdapter
import dalvilin.sports.modules.player.details.PlayerDetailsActivity
import dalvilin.sports.modules.player.details.PlayerDetailsActivityViewModel
import dalvilin.sports.modules.player.tennis.matches.PlayerMatchesFragment
import dalvilin.sports.modules.team.positionplayers.TeamPositionPlayersListFragment
import dalvilin.sports.modules.team.schedule.SoccerTeamScheduleAdapter
import dalvilin.sports.modules.team.schedule.TeamScheduleFragment
import dalvilin.sports.storage.LocalStorage
import dalvilin.sportsdata.data.Team
import dalvilin.sportsdata.network.RestClient
import dalvilin.sportsdata.network.WebService
import dalvilin.sportsdata.network.Resource
import dalvilin.sportsdata.model.BaseballSeasonBattingStats
import dalvilin.sportsdata.model.Game
import dalvilin.sportsdata.model.HockeySeasonGoaltenderStats
import dalvilin.sportsdata.model.HockeySeasonPlayerStats
import dalvilin.sportsdata.utilities.Functions
import dalvilin.sportslib.repositories.LeagueRepository
import dalvilin.sportslib.utils.ApplicationUtils
import dalvilin.sports.Screen
import dalvilin.sports.modules.player.stats.PlayerStatsScheduleActivity
import dalvilin.sports.modules.team.stats.TeamStatsPageFragment
import dalvilin.sports.modules.team.stats.playersstats.PlayerStatsAdapter
import dalvilin.sports.modules.team.stats.playersstats.TeamPlayersStatsFragment
import dalvilin.sports.modules.team.stats.playersstats.viewholders.base.BaseSeasonStatsHeaderView
import android.webkit.WebView
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class TeamScreenTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        StandIn.start()
        StandIn.stopAnimations()
    }

    private fun texts(v: View) = Screen.texts(v)

    private fun recycler(v: View) = Screen.find(v, RecyclerView::class.java)

    /** The leagues as the launcher stores them (they carry the stats season and the season's dates). */
    private fun storeLeagues() {
        val leagues = runBlocking {
            LeagueRepository(RestClient.getRetrofit(app).create(WebService::class.java)).getLeagues(
                Functions.getMetaStringValue(app, "appID") ?: "", ApplicationUtils.getAppVersion(app) ?: "", ApplicationUtils.getAppBuild(app))
        }
        LocalStorage.from(app).setLeagues(leagues)
    }

    /**
     * Measuring and laying out by hand at 1080 by 20000 pixels makes the RecyclerView bind view
     * holders. The tall height lets rows far down the list be bound too, which
     * findViewHolderForAdapterPosition and the text scans rely on.
     */
    private fun laidOut(list: RecyclerView): RecyclerView = list.apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 20000)
    }

    /** The Stats tab's page, and the list its sub tab [sub] (0 team, 1 players) shows once loaded. */
    private fun statsTab(activity: TeamActivity, sub: Int): Pair<TeamStatsPageFragment, RecyclerView> {
        // Page 2 is the Stats tab. Passing false switches without smooth scrolling, so the page is
        // created on the next idle.
        activity.findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(2, false)
        // Looked up afresh on every call and limited to a stats page that has a view, so a page
        // whose view is gone is skipped.
        fun page() = activity.supportFragmentManager.fragments.filterIsInstance<TeamStatsPageFragment>().firstOrNull { it.view != null }
        StandIn.idleUntil { page() != null }
        page()!!.view!!.findViewById<TabLayout>(R.id.subTabLayout).getTabAt(sub)!!.select()
        // The sub page counts only if its type matches the requested tab: the players fragment for
        // 1, any other fragment for 0. This keeps the list still showing from the previous sub tab
        // from being taken for the new one.
        fun shown() = page()!!.childFragmentManager.findFragmentById(R.id.subPageContainer)
            ?.takeIf { (it is TeamPlayersStatsFragment) == (sub == 1) }?.view?.let(::recycler)
        // Waits for an adapter, since the lists get one only after their data has loaded; the
        // unknown-team test below expects a failed load to leave it null.
        StandIn.idleUntil { shown()?.adapter != null }
        return page()!! to laidOut(shown()!!)
    }

    @Test
    fun statsTabShowsTeamRanksAndEachSportsPlayerColumnsSortedByTheTappedHeader() {
        storeLeagues()
        val mlb = Robolectric.buildActivity(TeamActivity::class.java, teamIntent(101, 1)).setup().get()
        // Team 101 in league 1; sub tab 0 is the team's own stats list.
        val (_, team) = statsTab(mlb, 0)
        assertTrue(texts(team).toString(), texts(team).containsAll(listOf("Offense", "Runs per game", "Defense", "ERA")))
        // Each value carries the team's league rank, e.g. "4.85 (2nd)".
        val values = (0 until team.childCount).mapNotNull { team.getChildAt(it).findViewById<TextView>(R.id.tvValue)?.text?.toString() }
        // Eight value rows are expected. The regex accepts ranks from 1 to 6 only, each followed
        // by one of the four English ordinal suffixes.
        assertEquals(8, values.size)
        assertTrue(values.toString(), values.all { Regex(" \\([1-6](st|nd|rd|th)\\)$").containsMatchIn(it) })

        val (page, players) = statsTab(mlb, 1)
        assertTrue(texts(players).toString(), texts(players).containsAll(listOf("AB", "HR", "SLG", "ERA", "WHIP")))
        val adapter = players.adapter as PlayerStatsAdapter
        // Only batting rows carry home runs, so mapNotNull skips every other row, such as the
        // header and pitching rows; nine batters are expected.
        fun homeruns() = adapter.getItems().mapNotNull { (it.content as? BaseballSeasonBattingStats)?.homeruns }
        assertEquals(9, homeruns().size)
        (players.findViewHolderForAdapterPosition(0) as BaseSeasonStatsHeaderView).buttons[6].performClick() // HR
        // The tap sorts in descending order: the list after the tap equals its own descending
        // sort.
        assertEquals(homeruns().sortedDescending(), homeruns())
        // Laying out again rebinds the rows after the sort, so row 1 shows the highest home-run
        // count.
        laidOut(players)
        assertEquals(homeruns().first().toString(), players.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.tvHomeruns).text.toString())

        // The sort column outlives the page: back on the players page it is still HR.
        page.view!!.findViewById<TabLayout>(R.id.subTabLayout).getTabAt(0)!!.select()
        val (_, again) = statsTab(mlb, 1)
        // Index 6 is the HR button tapped earlier, so the adapter on the rebuilt players page
        // starts with the same sort column.
        assertEquals(6, (again.adapter as PlayerStatsAdapter).selectedStatField[0])

        // A player's row opens the player.
        again.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Row 1 is the first player below the header row.
        val details = shadowOf(mlb).nextStartedActivity
        assertEquals(PlayerDetailsActivity::class.java.name, details.component!!.className)

        // Hockey has skaters and goaltenders, with other columns.
        val nhl = Robolectric.buildActivity(TeamActivity::class.java, teamIntent(601, 6)).setup().get()
        val (_, hockeyTeam) = statsTab(nhl, 0)
        assertTrue(texts(hockeyTeam).toString(), texts(hockeyTeam).contains("Goals per game"))
        val (_, skaters) = statsTab(nhl, 1)
        assertTrue(texts(skaters).toString(), texts(skaters).containsAll(listOf("+/-", "FO%", "GAA", "SV%")))
        val rows = (skaters.adapter as PlayerStatsAdapter).getItems().map { it.content }
        // Skaters and goaltenders are mixed in one adapter, each with its own row type.
        assertTrue(rows.any { it is HockeySeasonPlayerStats } && rows.any { it is HockeySeasonGoaltenderStats })
    }

    @Test
    fun statsOfATeamTheServerDoesNotKnowShowNoRowsAndNoCrash() {
        storeLeagues()
        // Team 999 in league 1, an id the server does not know.
        val activity = Robolectric.buildActivity(TeamActivity::class.java, teamIntent(999, 1)).setup().get()
        val (page, team) = statsTab(activity, 0)
        // The team list holds exactly one text, the empty-state message.
        assertEquals(listOf("No team stats available"), texts(team))

        // A crash in a coroutine on the main thread reaches the thread's handler (on a device it ends the app).
        val crashes = mutableListOf<Throwable>()
        val thread = Thread.currentThread()
        // The handler in place before is kept and restored in finally, so code running after this
        // test has its usual handler again.
        val before = thread.uncaughtExceptionHandler
        // Errors are collected instead of propagating, so the assertion below can report them as a
        // list.
        thread.setUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            page.view!!.findViewById<TabLayout>(R.id.subTabLayout).getTabAt(1)!!.select()
            // The first idle lets the tab switch create the players fragment and start its
            // request.
            shadowOf(android.os.Looper.getMainLooper()).idle()
            // Once the server has answered (OkHttp counts a call as running until its answer is
            // handed on), the players page gets its answer on the main thread.
            val http = RestClient.getRetrofit(app).callFactory() as okhttp3.OkHttpClient
            // Nothing visible changes for an unknown team, so the test waits on the OkHttp
            // dispatcher rather than on a view.
            StandIn.idleUntil { http.dispatcher.runningCallsCount() == 0 }
            // A second idle runs the answer that has been handed back to the main thread.
            shadowOf(android.os.Looper.getMainLooper()).idle()
        } finally {
            thread.uncaughtExceptionHandler = before
        }
        assertEquals(emptyList<Throwable>(), crashes)
        val players = page.childFragmentManager.findFragmentById(R.id.subPageContainer) as TeamPlayersStatsFragment
        // An unknown team leaves the players list with no adapter at all.
        assertEquals(null, players.view!!.let(::recycler)!!.adapter)
    }

    /** As the Teams tab row opens it: NFL team 202 has no week-3 game, which shows as a bye. */
    private fun teamIntent(teamId: Int, leagueId: Int) = Intent(app, TeamActivity::class.java)
        .putExtra("teamID", teamId).putExtra("teamName", "Team $teamId").putExtra("leagueID", leagueId)

    @Test
    fun teamScreenTabsScheduleWithByeFavoriteAndAlerts() {
        runLauncher() // the alert settings look the league up among the stored ones
        val activity = Robolectric.buildActivity(TeamActivity::class.java, teamIntent(202, 2)).setup().get()
        val pager = activity.findViewById<ViewPager2>(R.id.viewPager)
        val tabs = pager.adapter as TeamPagerAdapter
        // An NFL team has five tabs in this order; the steps below use index 1 for Schedule, 3 for
        // Roster and 4 for News.
        assertEquals(listOf("Team", "Schedule", "Stats", "Roster", "News"), (0 until tabs.itemCount).map { tabs.getTitleFor(it).toString() })
        // Soccer and tennis have no season-stats tab.
        assertEquals(3, TeamPagerAdapter(activity, 8, 801).itemCount)

        pager.setCurrentItem(1, false)
        // Waits until the schedule fragment exists and its list has at least one row.
        StandIn.idleUntil {
            val schedule = activity.supportFragmentManager.fragments.filterIsInstance<TeamScheduleFragment>().firstOrNull()
            (schedule?.view?.let(::recycler)?.adapter?.itemCount ?: 0) > 0
        }
        val list = activity.supportFragmentManager.fragments.filterIsInstance<TeamScheduleFragment>().first().view!!.let(::recycler)!!
        // Laid out 5000 pixels high so that the bye row is bound and its text can be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 5000)
        assertTrue(texts(list).toString(), texts(list).contains(app.getString(R.string.team_schedule_bye)))
        // Outside football: a final with no start time known, lost 2-3; the higher subscore only breaks ties.
        val hockey = TeamScheduleAdapter(runBlocking { LeagueRepository(RestClient.getRetrofit(app).create(WebService::class.java)).getLeague(6) }, 202)
        list.adapter = hockey
        // One JSON fragment is reused by both adapters: team 202 at home, losing 2-3, with
        // subscores of 4 to 0.
        val final = """"GameID":1,"Status":3,"HomeTeamID":202,"HomeScore":2,"AwayScore":3,"HomeSubScore":4,"AwaySubScore":0"""
        hockey.updateWith(listOf(Gson().fromJson("{$final}", Game::class.java)))
        // Expected "L 2(4) - 3(0)": the home score comes first with the subscores in parentheses,
        // and the higher home subscore does not turn the loss into a win.
        assertTrue(texts(laidOut(list)).toString(), texts(list).contains("L 2(4) - 3(0)"))
        // The same final in a soccer schedule (whose games carry a date) is a loss too.
        list.adapter = SoccerTeamScheduleAdapter(listOf(Gson().fromJson("""{$final,"StartTimeStr":"2026-03-01T19:00:00"}""", Game::class.java)), 202, null)
        // Only the result letter is checked here, not the whole score line.
        assertTrue(texts(laidOut(list)).toString(), texts(list).contains("L") && !texts(list).contains("W"))

        // The star stores the team as a favourite.
        shadowOf(activity).clickMenuItem(R.id.actionFavorite)
        // The favourite is stored asynchronously and teamFavorites may be null, hence the wait and
        // the comparison with true.
        StandIn.idleUntil { LocalStorage.from(app).teamFavorites?.any { it.teamID == 202 } == true }

        // The bell opens the team's alert settings.
        shadowOf(activity).clickMenuItem(R.id.actionSetAlerts)
        // The bell starts the activity for a result, so the intent is read from
        // nextStartedActivityForResult.
        val alerts = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(SetNotificationsActivity::class.java.name, alerts.component!!.className)
        // The untyped getParcelableExtra overload is deprecated, hence the suppression.
        @Suppress("DEPRECATION")
        assertEquals(202, alerts.getParcelableExtra<Team>("EXTRA_TEAM")!!.TeamID)
        // Building the alert settings screen from that intent checks that it starts.
        Robolectric.buildActivity(SetNotificationsActivity::class.java, alerts).setup()

        // The roster tab lists the players under their positions; a name opens the player.
        pager.setCurrentItem(3, false)
        // A var outside the lambda, so the view found while waiting can be used after the wait
        // ends.
        var roster: View? = null
        StandIn.idleUntil {
            roster = activity.supportFragmentManager.fragments.filterIsInstance<TeamPositionPlayersListFragment>().firstOrNull()?.view
            // More than one text means the list shows at least a position heading and something
            // under it.
            roster?.let { texts(it).size > 1 } == true
        }
        val web = RestClient.getRetrofit(app).create(WebService::class.java)
        // The same roster is fetched straight from the service to know what the screen should list
        // first.
        val players = runBlocking { web.getTeamPositionPlayers(202, 2) }
        assertEquals(players.first().Position, texts(roster!!).first())
        val first = players.first().Players!!.first()
        // Player names are shown as the first initial, a dot and the last name; findViewsWithText
        // collects the matching views into the list.
        val label = ArrayList<View>().also { roster!!.findViewsWithText(it, "${first.firstName.first()}. ${first.lastName}", View.FIND_VIEWS_WITH_TEXT) }
        label.first().performClick()
        assertEquals(PlayerDetailsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // The News tab lists the league's news about this team, and no other team's.
        val teamNews = runBlocking { web.getTeamNewsItems(202, 100) }.map { it.title }
        // Titles that also appear in teamNews are removed from otherNews, so a story listed for
        // both cannot fail the check.
        val otherNews = runBlocking { LeagueRepository(web).getLeagueNews("2", null, null, 100) }.map { it.title } - teamNews.toSet()
        pager.setCurrentItem(4, false)
        // Without a view argument, Screen.texts() reads the whole screen.
        StandIn.idleUntil { Screen.texts().any { it in teamNews } }
        assertTrue(Screen.texts().none { it in otherNews })
    }

    @Test
    fun playerDetailsLoadsThePlayerAndAnUnknownIdEndsInAnError() {
        // Opens the details as another screen would: launch starts the intent, which then builds
        // the activity. The helper returns the view model once loading is over.
        fun open(playerId: Int): PlayerDetailsActivityViewModel {
            val caller = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
            PlayerDetailsActivity.launch(caller, playerId, 2)
            val intent = shadowOf(caller).nextStartedActivity
            val activity = Robolectric.buildActivity(PlayerDetailsActivity::class.java, intent).setup().get()
            val model = ViewModelProvider(activity)[PlayerDetailsActivityViewModel::class.java]
            // Waits for either end state, Success or Error.
            StandIn.idleUntil { model.player !is Resource.Loading }
            return model
        }
        val found = open(20101)
        assertTrue(found.player is Resource.Success)
        assertEquals("Dmitri Dawson", found.playerName)
        // An unknown player id must end in Error rather than staying in Loading.
        assertTrue(open(999).player is Resource.Error)
    }

    @Test
    fun thePlayersGameLogOpensOnTheCurrentMonth() {
        storeLeagues()
        val caller = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Player 10101 in league 1.
        PlayerDetailsActivity.launch(caller, 10101, 1)
        val details = Robolectric.buildActivity(PlayerDetailsActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        val model = ViewModelProvider(details)[PlayerDetailsActivityViewModel::class.java]
        // Both the loaded player and the game-log entry must be on screen before the entry is
        // clicked.
        StandIn.idleUntil { model.player is Resource.Success && Screen.shows("Player Game Log") }
        Screen.click("Player Game Log")
        val intent = shadowOf(details).nextStartedActivity
        assertEquals(PlayerStatsScheduleActivity::class.java.name, intent.component!!.className)

        val log = Robolectric.buildActivity(PlayerStatsScheduleActivity::class.java, intent).setup().get()
        fun web(v: View) = Screen.find(v, WebView::class.java)
        // The game log shows a WebView, and the URL is the one its shadow last loaded.
        fun url() = web(log.window.decorView)?.let { shadowOf(it).lastLoadedUrl }
        StandIn.idleUntil { url() != null }
        // The season is read from the stored league 1, which is why storeLeagues runs first.
        val season = LocalStorage.from(app).leagues!!.first { it.LeagueID == 1 }.DefaultSeason
        val now = DateTime.now(org.joda.time.DateTimeZone.UTC)
        assertTrue(url(), url()!!.contains("/PlayerGameLog.aspx?leagueID=1&playerID=10101&season=$season&"))
        // The URL must end with the current year and month, both taken in UTC.
        assertTrue(url(), url()!!.endsWith("&year=${now.year}&month=${now.monthOfYear}"))
    }

    @Test
    fun tennisPlayerMatchesListThePlayersMatches() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // commitNow adds the fragment right away; newInstance gets null, player 55001 and null.
        host.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, PlayerMatchesFragment.newInstance(null, 55001, null)).commitNow()
        // Passes once the matches list shows at least one row.
        StandIn.idleUntil {
            (host.supportFragmentManager.fragments.first().view?.let(::recycler)?.adapter?.itemCount ?: 0) > 0
        }
    }
}
