/*
 * Drives GameActivity under Robolectric with games fetched through EventRepository, and checks its
 * header, its tabs, its menu actions, its team links, the tab it remembers and the order of
 * football plays. Each test fetches a league's games with todaysGames, picks one by Status and
 * opens it with open(). open() waits until the activity has either finished or given its
 * ViewPager2 an adapter, so tab checks never run against an empty pager. visitTabs then steps
 * through every page and waits for a resumed fragment to show. The lazily built host activity
 * plays the launching screen, and the intents it starts are read back through its shadow.
 */
package dalvilin.sports.activities

import dalvilin.sports.AppTestRunner
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import dalvilin.sports.R
import dalvilin.sports.SportsApplication
import dalvilin.sports.StandIn
import dalvilin.sports.modules.dashboard.events.group.handleEventSelected
import dalvilin.sports.modules.event.game.plays.GameDrivesAdapter
import dalvilin.sports.modules.event.game.plays.GamePlaysFragment
import dalvilin.sports.modules.root.RootActivity
import dalvilin.sports.modules.team.TeamActivity
import dalvilin.sports.storage.LocalStorage
import dalvilin.sportsdata.model.Game
import dalvilin.sportsdata.model.GameDrive
import dalvilin.sportsdata.network.RestClient
import dalvilin.sportsdata.network.WebService
import dalvilin.sportslib.repositories.EventRepository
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/**
 * Every test opens a fresh GameActivity for each game it checks and judges it only by its views,
 * the intents it starts and what LocalStorage holds.
 */
@RunWith(AppTestRunner::class)
class GameScreenTest {

    /**
     * A getter, so each use asks Robolectric for the current test's application instead of keeping
     * one captured when the class was built.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        // Runs before every test, so the network calls in todaysGames and the screens opened below
        // come after both StandIn calls.
        StandIn.start()
        StandIn.stopAnimations()
    }

    /** A plain screen to start others from, as the dashboard would. */
    private val host by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    /**
     * runBlocking holds the test thread until the repository answers. The game list is requested
     * for the given league under "games", with the other filters null and the last argument 0.
     */
    private fun todaysGames(league: Int): List<Game> = runBlocking {
        val web = RestClient.getRetrofit(app).create(WebService::class.java)
        // body()!! fails the test right here if the response has no body, rather than with a
        // confusing error in some later assertion.
        EventRepository(web).getGames("games", league, null, null, null, null, 0).body()!!
    }

    /**
     * setup() takes the activity through create, start and resume. The returned controller lets a
     * caller pause, stop or destroy the screen later.
     */
    private fun open(intent: Intent): ActivityController<GameActivity> {
        val controller = Robolectric.buildActivity(GameActivity::class.java, intent).setup()
        val activity = controller.get()
        // There are two ways out of this wait. A game that cannot be loaded finishes the activity,
        // and a loaded game gives the pager its adapter. Without the first, the unknown-game test
        // would never leave the wait.
        StandIn.idleUntil { activity.isFinishing || pager(activity).adapter != null }
        return controller
    }

    /**
     * Puts the ID under "gameID", the same key the push test later reads from the intent of a game
     * notification.
     */
    private fun open(gameID: Int) = open(Intent(app, GameActivity::class.java).putExtra("gameID", gameID))

    private fun pager(activity: GameActivity) = activity.findViewById<ViewPager2>(R.id.viewPager)
    /**
     * Throws if the view with that ID is missing, so a layout without it fails the test straight
     * away.
     */
    private fun text(activity: GameActivity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun tabTitles(activity: GameActivity): List<String> {
        val tabs = activity.findViewById<TabLayout>(R.id.tabLayout)
        // Titles come back in tab order. The index always stays below tabCount, which is why
        // getTabAt!! finds a tab.
        return (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() }
    }

    /** Opens every tab in turn and lets it load; answers the fragments shown. */
    private fun visitTabs(activity: GameActivity): List<String> {
        val pager = pager(activity)
        return (0 until pager.adapter!!.itemCount).map { position ->
            pager.setCurrentItem(position, false)
            // The wait below writes to this on every pass, so the name returned is the one from
            // the pass that ended the wait.
            var name = ""
            StandIn.idleUntil {
                // Takes the first fragment that is resumed and has a view, and treats it as the
                // page just selected.
                val shown = activity.supportFragmentManager.fragments.firstOrNull { it.isResumed && it.view != null }
                name = shown?.javaClass?.simpleName ?: ""
                shown != null && activity.supportFragmentManager.fragments.count { it.isResumed } >= 1
            }
            StandIn.idleUntil { true }
            name
        }
    }

    @Test
    fun eachSportsGameInEachStateShowsItsHeaderAndTabs() {
        val preview = app.getString(R.string.game_tab_preview)
        val details = app.getString(R.string.game_tab_details)
        val box = app.getString(R.string.game_tab_box_score)
        val plays = app.getString(R.string.game_tab_plays)
        val teamStats = app.getString(R.string.game_tab_team_stats)
        val videos = app.getString(R.string.game_tab_videos)
        // Keyed by league and then by status. For example, league 2 with status 2 expects four
        // tabs (details, box score, plays, team stats), and league 4 with status 3 expects
        // details, box score and videos. Status 1 expects only the preview tab in every listed
        // league.
        val expected = mapOf(
            1 to mapOf(1 to listOf(preview), 2 to listOf(details, box, plays), 3 to listOf(details, box, plays, videos)),
            2 to mapOf(1 to listOf(preview), 2 to listOf(details, box, plays, teamStats), 3 to listOf(details, box, plays, teamStats, videos)),
            4 to mapOf(1 to listOf(preview), 2 to listOf(details, box), 3 to listOf(details, box, videos)),
            6 to mapOf(1 to listOf(preview), 2 to listOf(details, box), 3 to listOf(details, box, videos)),
        )
        // League 8 has no entry in the expected map, so the lookup below falls back to this single
        // match tab for each of its statuses.
        val match = app.getString(R.string.game_tab_match)
        // Five leagues times three statuses means fifteen screens are opened and checked in turn.
        for (league in listOf(1, 2, 4, 6, 8)) {
            val games = todaysGames(league)
            for (status in 1..3) {
                // first() throws when a league's list has no game with this status, so the data
                // must hold statuses 1 to 3 for every league in the loop.
                val game = games.first { it.Status == status }
                val controller = open(game.GameID)
                val activity = controller.get()
                assertFalse(activity.isFinishing)
                val titles = tabTitles(activity)
                // The message names the league and status, so a failure shows which of the fifteen
                // cases broke.
                assertEquals("league $league status $status", expected[league]?.get(status) ?: listOf(match), titles)
                if (status == 1) {
                    // A game that has not started shows a word between the teams instead of
                    // scores: the versus string for league 8 and the widget's "at" string for
                    // every other league.
                    val between = if (league == 8) R.string.game_activity_versus else R.string.games_app_widget_at
                    assertEquals(app.getString(between), text(activity, R.id.tvGamePeriod))
                } else if (league == 8) {
                    assertEquals(game.HomeTeamAbbrev, text(activity, R.id.tvTeam1Name))
                    assertTrue(text(activity, R.id.tvTeam1Score).endsWith(game.HomeScore.toString()))
                } else {
                    // Every other league shows the away team first and the home team second, each
                    // with its own score.
                    assertEquals(game.AwayTeamAbbrev, text(activity, R.id.tvTeam1Name))
                    assertEquals(game.AwayScore.toString(), text(activity, R.id.tvTeam1Score))
                    assertEquals(game.HomeScore.toString(), text(activity, R.id.tvTeam2Score))
                }
                val shown = visitTabs(activity)
                // visitTabs returns one name per page of the pager's adapter. Comparing that count
                // with the number of titles checks that the pager and the tab strip agree.
                assertEquals("league $league status $status: $shown", titles.size, shown.size)
                // Taking each screen through to destroy means the next pass starts with a new
                // activity and no older one is still resumed.
                controller.pause().stop().destroy()
            }
        }
    }

    @Test
    fun aGameFromTheListIsFollowedSharedAndItsTeamOpened() {
        // The UID is stored before the list opens the game, so every action below runs with it
        // already in LocalStorage.
        LocalStorage.from(app).setUserUID("t2-user")
        val game = todaysGames(6).first { it.Status == 2 }
        // Opens the game the way the dashboard list does. The test then starts the intent that the
        // list handed to the host, so the list's own intent is what gets checked.
        handleEventSelected(host, game, 0)
        val activity = open(shadowOf(host).nextStartedActivity).get()
        val shadow = shadowOf(activity)

        shadow.clickMenuItem(R.id.item_favorite)
        // Comparing with true, and with false below, means a null teamTrackedGames satisfies
        // neither wait. The test keeps waiting until the list exists and does or does not hold the
        // game.
        StandIn.idleUntil { LocalStorage.from(app).teamTrackedGames?.contains(game.GameID) == true }
        shadow.clickMenuItem(R.id.item_favorite)
        StandIn.idleUntil { LocalStorage.from(app).teamTrackedGames?.contains(game.GameID) == false }

        shadow.clickMenuItem(R.id.item_share)
        val chooser = shadow.nextStartedActivity
        // Share starts a chooser. The text to share travels inside it as the EXTRA_INTENT intent.
        val sent = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // With an away team "A" on 21 and a home team "H" on 17, the text must begin "A 21, H 17",
        // so the away team comes first.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("${game.AwayTeamName} ${game.AwayScore}, ${game.HomeTeamName} ${game.HomeScore}"))

        // In league 6 the second header slot holds the home team, so tapping its name must open
        // TeamActivity for HomeTeamID, along with the league ID 6.
        activity.findViewById<TextView>(R.id.tvTeam2Name).performClick()
        val team = shadow.nextStartedActivity
        assertEquals(TeamActivity::class.java.name, team.component!!.className)
        assertEquals(game.HomeTeamID, team.getIntExtra("teamID", 0))
        assertEquals(6, team.getIntExtra("leagueID", 0))

        // Soccer puts the home team first in the header.
        val soccer = todaysGames(8).first { it.Status == 3 }
        val match = open(soccer.GameID).get()
        match.findViewById<TextView>(R.id.tvTeam1Name).performClick()
        assertEquals(soccer.HomeTeamID, shadowOf(match).nextStartedActivity.getIntExtra("teamID", 0))

        // This uses the league 6 screen's shadow. Live scores must start RootActivity and also
        // finish that game screen.
        shadow.clickMenuItem(R.id.item_live_scores)
        assertEquals(RootActivity::class.java.name, shadow.nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theAppsNavigationOpensTheGameAndAnUnknownGameClosesWithAToast() {
        val game = todaysGames(4).first { it.Status == 3 }
        (app as SportsApplication).startGameActivityWithGameID(host, game.GameID)
        val started = shadowOf(host).nextStartedActivity
        assertEquals(GameActivity::class.java.name, started.component!!.className)
        assertFalse(open(started).get().isFinishing)

        // 999999 is not the ID of any fetched game, so open() returns only because the activity
        // finished, as the assertion then confirms.
        val unknown = open(999999).get()
        assertTrue(unknown.isFinishing)
        assertEquals("error loading", ShadowToast.getTextOfLatestToast())
        // The error must be shown as a long toast, not a short one.
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().duration)
    }

    @Test
    fun theTabLeftOpenIsShownForTheNextGameWithAsManyTabs() {
        val games = todaysGames(2)
        val first = open(games.first { it.Status == 2 }.GameID)
        // Selects the third page. The activity is then paused and stopped but not destroyed, just
        // as when the user leaves it.
        pager(first.get()).setCurrentItem(2, false)
        first.pause().stop()
        // A new screen for a game with the same status, and so the same four tabs in league 2,
        // opens on the remembered page 2.
        assertEquals(2, pager(open(games.first { it.Status == 2 }.GameID).get()).currentItem)
        // A finished league 2 game has five tabs, counting videos. The tab count differs from the
        // one remembered, so this screen opens on page 0.
        assertEquals(0, pager(open(games.first { it.Status == 3 }.GameID).get()).currentItem)
    }

    @Test
    fun aFootballGamesPlaysNewestFirstKeepEachDriveUnderItsHeader() {
        val activity = open(todaysGames(2).first { it.Status == 3 }.GameID).get()
        // Finds the plays tab by its title, not by a fixed position, so a change in the order of
        // the tabs does not break this test.
        pager(activity).setCurrentItem(tabTitles(activity).indexOf(app.getString(R.string.game_tab_plays)), false)
        var plays: View? = null
        // plays is a var so the view found inside the wait can be used after it. The wait ends
        // once the drives list has at least one row.
        StandIn.idleUntil {
            plays = activity.supportFragmentManager.fragments.firstOrNull { it is GamePlaysFragment && it.view != null }?.view
            (plays?.findViewById<RecyclerView>(R.id.rlGameDrives)?.adapter?.itemCount ?: 0) > 0
        }
        plays!!.findViewById<View>(R.id.btnSortDescending).performClick()
        val adapter = plays!!.findViewById<RecyclerView>(R.id.rlGameDrives).adapter as GameDrivesAdapter
        // Each adapter row carries its content. Drive rows hold GameDrive objects, and the other
        // rows hold plays.
        val rows = (0 until adapter.itemCount).map { adapter.getItem(it).content }
        // Newest drive first, each header above its own plays, newest play first.
        val drives = rows.filterIsInstance<GameDrive>()
        assertTrue(drives.size > 1)
        // drives is taken from rows itself, so this checks the layout rather than the order of the
        // drives. Every drive must be followed by exactly its own Plays in reverse order. For
        // example, drive D with Plays [p1, p2] must appear as D, p2, p1.
        assertEquals(drives.flatMap { listOf(it) + it.Plays.reversed() }, rows)
    }
}
