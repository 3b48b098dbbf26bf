/*
 * Opens the dashboard through the launcher and drives its tabs through Compose semantics, with
 * Screen finding and clicking nodes by text. Each tab's page view model is pulled by reflection
 * out of the navigation back stack's stores, and its data is checked against direct repository
 * calls. A tap on an item is verified by the next intent the root activity starts, read from
 * Robolectric's shadow. The tests cover leaders, tennis and combat rankings, player search,
 * alerts, the More tab's entries, the games tab's list/grid switch and header ad, and a featured
 * pick's button.
 */
package dalvilin.sports

import android.app.Application
import android.content.Intent
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStore
import dalvilin.fanwars.modules.auth.FWIntroActivity
import dalvilin.sports.activities.GameActivity
import dalvilin.sportsdata.model.Game
import dalvilin.sports.fragments.GameReasonsPickView
import dalvilin.sports.modules.dashboard.alerts.AlertsPageViewModel
import dalvilin.sports.modules.dashboard.events.EventsPageViewModel
import dalvilin.sports.modules.dashboard.events.GamesLayoutStyle
import dalvilin.sports.modules.dashboard.leaders.LeadersPageViewModel
import dalvilin.sports.modules.dashboard.players.PlayersPageViewModel
import dalvilin.sports.modules.dashboard.rankings.PlayerRankingsPageViewModel
import dalvilin.sports.modules.notifications.list.NotificationsListActivity
import dalvilin.sports.modules.player.details.PlayerDetailsActivity
import dalvilin.sports.modules.root.RootActivity
import dalvilin.sports.modules.settings.AppInfoActivity
import dalvilin.sports.modules.settings.SettingsActivity
import dalvilin.sports.modules.team.TeamActivity
import dalvilin.sports.modules.trivia.TriviaActivity
import dalvilin.sports.storage.LocalStorage
import dalvilin.sportsdata.data.CombatRankingType
import dalvilin.sportsdata.data.LeaderStatType
import dalvilin.sportsdata.data.Player
import dalvilin.sportsdata.network.Resource
import dalvilin.sportsdata.network.RestClient
import dalvilin.sportsdata.network.WebService
import dalvilin.sportsdata.utilities.Functions
import dalvilin.sportslib.picks.touts.ToutsActivity
import dalvilin.sportslib.repositories.LeagueRepository
import dalvilin.sportslib.repositories.PlayerRepository
import dalvilin.sportslib.repositories.NotificationRepository
import kotlinx.coroutines.runBlocking
import androidx.viewpager2.widget.ViewPager2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The dashboard's tabs from the launcher on: leaders, rankings, alerts, more, and the games tab's layout, ad and featured pick. */
@RunWith(AppTestRunner::class)
// Wide enough for the whole league strip and tab bar.
@Config(qualifiers = "w1200dp-h1200dp")
class DashboardTabsTest {

    private val app: Application get() = RuntimeEnvironment.getApplication()
    private val storage get() = LocalStorage.from(app)
    private val web by lazy { RestClient.getRetrofit(app).create(WebService::class.java) }

    @Before
    fun startServer() {
        StandIn.start()
        StandIn.stopAnimations()
    }

    /** The dashboard the launcher opens: the all-sports app on MLB's games. */
    private fun dashboard(): RootActivity {
        runLauncher()
        val root = Robolectric.buildActivity(RootActivity::class.java, Intent(app, RootActivity::class.java)).setup().get()
        // The dashboard counts as open once the MLB games heading shows; every test that calls
        // this helper starts from there.
        StandIn.idleUntil { Screen.shows("MLB games") }
        return root
    }

    /** The view model a tab's page got from hiltViewModel(), kept for its back stack entry in the activity's navigation store. */
    private fun <T : ViewModel> pageModel(root: RootActivity, type: Class<T>): T? {
        val store = root.viewModelStore
        // Navigation keeps one ViewModelStore per back stack entry inside a NavControllerViewModel
        // held in the activity's own store; it is matched by simple name, and null means
        // navigation has not registered it yet.
        val nav = store.keys().map { store[it]!! }.firstOrNull { it.javaClass.simpleName == "NavControllerViewModel" } ?: return null
        @Suppress("UNCHECKED_CAST")
        val entries = nav.javaClass.getDeclaredField("viewModelStores").apply { isAccessible = true }.get(nav) as Map<String, ViewModelStore>
        // singleOrNull returns null both before the page exists and if two entries hold the type,
        // so openTab keeps waiting in either case.
        return entries.values.flatMap { s -> s.keys().map { s[it] } }.filterIsInstance(type).singleOrNull()
    }

    private fun <T : ViewModel> openTab(root: RootActivity, tab: String, type: Class<T>): T {
        Screen.click(tab)
        var model: T? = null
        // The lambda stores the model and tests it in one step, so the wait ends with the model in
        // hand.
        StandIn.idleUntil { model = pageModel(root, type); model != null }
        return model!!
    }

    /**
     * A node has text if it or any descendant carries a Text property, so a button wrapping a
     * label is not counted as an icon.
     */
    private fun hasText(n: SemanticsNode): Boolean = n.config.getOrNull(SemanticsProperties.Text) != null || n.children.any { hasText(it) }

    private fun clickable(n: SemanticsNode) = n.config.getOrNull(SemanticsActions.OnClick) != null

    /** Clickable icons and icon buttons (no text) lower on the screen than [text]: left to right, top to bottom. */
    private fun iconsBelow(text: String, role: Role?): List<SemanticsNode> {
        // last picks the final node in Screen.nodes() whose text matches exactly; Text is a list,
        // so it is joined before comparing with the whole string.
        val top = Screen.nodes().last { it.config.getOrNull(SemanticsProperties.Text)?.joinToString() == text }.boundsInRoot.top
        // Keeps untexted clickables of the given role at or below that top edge, sorted by top and
        // then left: two icons on one row come out left one first.
        return Screen.nodes().filter { clickable(it) && !hasText(it) && it.config.getOrNull(SemanticsProperties.Role) == role && it.boundsInRoot.top >= top }
            .sortedWith(compareBy({ it.boundsInRoot.top }, { it.boundsInRoot.left }))
    }

    /**
     * Calls the node's click action directly; the !! fails the test if the action has no lambda.
     */
    private fun SemanticsNode.tap() = config[SemanticsActions.OnClick].action!!.invoke()

    /**
     * Each call pops the oldest intent not yet read, so every click below is followed by exactly
     * one read.
     */
    private fun started(root: RootActivity): Intent = shadowOf(root).nextStartedActivity

    @Test
    fun leadersListPlayersOrTeamsByTheChosenStatAndOpenThem() {
        val root = dashboard()
        val model = openTab(root, "Leaders", LeadersPageViewModel::class.java)
        // Player-mode stat types for league 1: index 0 is the page's default stat, and index 1 is
        // used as home runs below.
        val stats = LeaderStatType.getStatTypesFor(1, false)
        StandIn.idleUntil { model.players is Resource.Success && Screen.shows(app.getString(stats[0].title)) }
        val repository = LeagueRepository(web)
        val season = model.league.StatsSeason
        // The page's leader order must equal the repository's answer for the same league, season
        // and stat ID.
        assertEquals(runBlocking { repository.getLeagueStatLeaders(1, season, stats[0].id) }.map { it.playerId }, model.players.data!!.map { it.playerId })

        // The stat menu: home runs load the home run leaders. (What its item does: the menu's popup
        // animates endlessly under Robolectric.)
        val homeRuns = stats[1]
        // The wait also requires the new selected ID, so the old list's Success state cannot end
        // it early.
        model.setStatTypeID(homeRuns.id, false)
        model.fetchStatLeaders(false)
        StandIn.idleUntil { model.players is Resource.Success && model.selectedPlayerStatTypeID == homeRuns.id }
        val leaders = model.players.data!!
        assertEquals(runBlocking { repository.getLeagueStatLeaders(1, season, homeRuns.id) }.map { it.playerId }, leaders.map { it.playerId })

        val player = leaders.first()
        Screen.click("${player.firstName} ${player.lastName}")
        val details = started(root)
        assertEquals(PlayerDetailsActivity::class.java.name, details.component!!.className)
        assertEquals(player.playerId, details.getIntExtra("EXTRA_PLAYER_ID", 0))
        assertEquals(1, details.getIntExtra("EXTRA_LEAGUE_ID", 0))

        // Team mode (the second icon of the mode switch) lists the team leaders of its own first stat.
        iconsBelow(app.getString(homeRuns.title), Role.Button)[1].tap()
        val teamStat = LeaderStatType.getStatTypesFor(1, true)[0]
        // Also waits for the first team's name on screen, so the click below can find it.
        StandIn.idleUntil { model.teams is Resource.Success && Screen.shows(model.teams.data!!.first().TeamName) }
        assertEquals(runBlocking { repository.getLeagueTeamStatLeaders(1, teamStat.id) }.map { it.TeamID }, model.teams.data!!.map { it.TeamID })
        val team = model.teams.data!!.first()
        Screen.click(team.TeamName)
        val teamScreen = started(root)
        assertEquals(TeamActivity::class.java.name, teamScreen.component!!.className)
        assertEquals(team.TeamID, teamScreen.getIntExtra("teamID", 0))
        assertEquals(1, teamScreen.getIntExtra("leagueID", 0))
        assertEquals(team.TeamName, teamScreen.getStringExtra("teamName"))
    }

    @Test
    fun tennisRankingsSearchByNameAndFightersListByRankingType() {
        val root = dashboard()
        Screen.click("ATP")
        // Waiting for the ATP heading before opening the tab ensures the page model is built for
        // tennis.
        StandIn.idleUntil { Screen.shows("ATP matches") }
        val model = openTab(root, "Players", PlayerRankingsPageViewModel::class.java)
        StandIn.idleUntil { model.players is Resource.Success && model.players.data!!.isNotEmpty() }
        val all = model.players.data!!
        fun name(i: Int) = "${all[i].firstName} ${all[i].lastName}"
        assertTrue(Screen.shows(name(0)))
        // A tour's players all come in the first page: no footer asks for more.
        assertFalse(model.shouldDisplayFooter)
        // A player's details show their country where a team player's show the team.
        Screen.click(name(0))
        // The details activity is built from the intent the click started, then paused, stopped
        // and destroyed before the search is driven on the dashboard.
        val details = Robolectric.buildActivity(PlayerDetailsActivity::class.java, started(root)).setup()
        StandIn.idleUntil { Screen.shows(all[0].country) }
        details.pause().stop().destroy()

        // Typing a last name keeps only the players of that name (as the search field's onValueChange does:
        // a focused field's blinking cursor would never let the looper idle).
        val wanted = all.last()
        model.keyword = wanted.lastName!!
        model.searchPlayers()
        // The first name disappearing shows the list was replaced; the last player, whose last
        // name was typed, must remain.
        StandIn.idleUntil { !Screen.shows(name(0)) }
        assertTrue(Screen.shows(name(all.lastIndex)))
        assertTrue(model.players.data!!.all { it.lastName == wanted.lastName })

        // Fighters: another league starts without the search, on pound-for-pound; a weight class loads its fighters.
        Screen.click("MMA")
        StandIn.idleUntil { Screen.shows(CombatRankingType.POUND_FOR_POUND.title) && model.players is Resource.Success }
        // The keyword typed for ATP must be cleared once MMA is chosen.
        assertEquals("", model.keyword)
        model.rankingType = CombatRankingType.LIGHTWEIGHT // what the ranking menu's item does
        model.getPlayersByRank(isLoadMore = false)
        StandIn.idleUntil { model.players is Resource.Success && Screen.shows(CombatRankingType.LIGHTWEIGHT.title) }
        // The page's list must equal this direct request for the lightweight ranking, in the same
        // order.
        val lightweights = runBlocking { LeagueRepository(web).getPlayersByRank(59, CombatRankingType.LIGHTWEIGHT.id, 0, 200) }
        assertTrue(lightweights.isNotEmpty())
        assertEquals(lightweights.map { it.playerId }, model.players.data!!.map { it.playerId })
    }

    @Test
    fun findPlayersListsThePagesLeaguesPlayersOnly() {
        val root = dashboard()
        val model = openTab(root, "Players", PlayersPageViewModel::class.java)
        model.getPlayersSearch("Daw") // what typing in the search field does
        StandIn.idleUntil { model.players is Resource.Success }
        fun name(player: Player) = "${player.firstName} ${player.lastName}"
        // Players whose team is null land in others; names shared with an MLB player are removed
        // next, so a namesake cannot break the check that no other league's name shows.
        val (mlb, others) = runBlocking { PlayerRepository(web).searchPlayers("Daw") }.partition { it.team?.League == 1 }
        val elsewhere = others.map(::name) - mlb.map(::name).toSet() // names no MLB player has
        assertTrue(mlb.isNotEmpty() && elsewhere.isNotEmpty())
        StandIn.idleUntil { Screen.shows(name(mlb[0])) }
        assertTrue(elsewhere.none { Screen.shows(it) })
    }

    @Test
    fun alertsListWhatTheServerSentOpenTheirGameAndClear() {
        runLauncher()
        val uid = "tabs-alerts-user"
        storage.userUID = uid
        val appId = Functions.getMetaStringValue(app, "appID") ?: ""
        val notifications = NotificationRepository(web)
        runBlocking { notifications.addLeagueNotification(appId, uid, 1, 4) } // MLB finals
        // The root activity is built only after the alert subscription exists, so the alerts tab
        // loads it the first time it opens.
        val root = Robolectric.buildActivity(RootActivity::class.java, Intent(app, RootActivity::class.java)).setup().get()
        StandIn.idleUntil { Screen.shows("MLB games") }

        val model = openTab(root, "Alerts", AlertsPageViewModel::class.java)
        StandIn.idleUntil { model.notifications is Resource.Success && Screen.shows("Final: ") }
        val alerts = model.notifications.data!!
        assertTrue(alerts.isNotEmpty() && alerts.all { it.LeagueID == 1 })
        // Seen: the server no longer counts them as new.
        StandIn.idleUntil { runBlocking { notifications.getNotifications(appId, uid, 1, 1) }.none { it.NewAlert } }

        val alert = alerts.first()
        Screen.click(alert.AlertText)
        val game = started(root)
        assertEquals(GameActivity::class.java.name, game.component!!.className)
        assertEquals(alert.GameID, game.getIntExtra("gameID", 0))
        val screen = Robolectric.buildActivity(GameActivity::class.java, game).setup().get() // Firebase as the app starts it
        // The game screen counts as ready once its pager holds more than one page; a null adapter
        // counts as zero.
        StandIn.idleUntil { screen.findViewById<ViewPager2>(R.id.viewPager).adapter?.itemCount ?: 0 > 1 }

        // The clear icon is found by a content description containing "clear"; the loop climbs to
        // its nearest clickable ancestor, because the icon node itself may not carry the click.
        Screen.nodes().first { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains("clear") == true }.let { icon ->
            var n: SemanticsNode? = icon
            while (n != null && !clickable(n)) n = n.parent
            n!!.tap()
        }
        StandIn.idleUntil { Screen.shows(app.getString(R.string.received_alerts_no_alerts_received)) }
        // Clearing must empty the server's list as well, not just the screen.
        assertTrue(runBlocking { notifications.getNotifications(appId, uid, 1, 1) }.isEmpty())
    }

    @Test
    fun eachEntryOfTheMoreTabOpensItsScreen() {
        val root = dashboard()
        Screen.click("More")
        StandIn.idleUntil { Screen.shows("Sports Trivia") }
        val entries = listOf(
            "Sports Trivia" to TriviaActivity::class.java, "PLAY NOW" to TriviaActivity::class.java,
            "Expert Picks" to ToutsActivity::class.java, "Fan Wars" to FWIntroActivity::class.java,
            "Set Notifications" to NotificationsListActivity::class.java, "Settings" to SettingsActivity::class.java,
            "App Info" to AppInfoActivity::class.java,
        )
        // Every entry is clicked from the same More tab; the assertion message is the entry's
        // text, so a failure names the entry.
        for ((entry, screen) in entries) {
            Screen.click(entry)
            val next = started(root)
            assertEquals(entry, screen.name, next.component!!.className)
            // The notifications screen receives the league as JSON in EXTRA_LEAGUE, and it must be
            // league 1.
            if (screen == NotificationsListActivity::class.java) assertTrue(next.getStringExtra("EXTRA_LEAGUE")!!.contains("\"LeagueID\":1"))
        }
    }

    @Test
    fun theGamesTabSwitchesListAndGridAndShowsTheHeaderAdInTheListUntilDismissed() {
        val root = dashboard()
        val model = pageModel(root, EventsPageViewModel::class.java)!!
        // The stand-in's ad for this machine's region: a banner with its "Ad" chip.
        StandIn.idleUntil { "Ad" in Screen.texts() && Screen.shows(app.getString(R.string.games_adapter_upcoming)) }

        // By iconsBelow's left-to-right order, the first two untexted buttons under the heading
        // are list and grid; destructuring throws if fewer than two are found.
        val (_, grid) = iconsBelow("MLB games", Role.Button)
        grid.tap()
        // In grid mode the ad disappears while the upcoming section stays, and the chosen style is
        // persisted in storage.
        StandIn.idleUntil { "Ad" !in Screen.texts() }
        assertEquals(GamesLayoutStyle.GAMES_LAYOUT_GRID, storage.getGamesLayoutStyle())
        assertTrue(Screen.shows(app.getString(R.string.games_adapter_upcoming)))

        iconsBelow("MLB games", Role.Button)[0].tap()
        StandIn.idleUntil { "Ad" in Screen.texts() }
        assertEquals(GamesLayoutStyle.GAMES_LAYOUT_LIST, storage.getGamesLayoutStyle())

        // Tapping the chip hides the ad for good.
        val ad = model.gamesHeaderAd!!
        Screen.click("Ad")
        StandIn.idleUntil { "Ad" !in Screen.texts() }
        assertEquals(ad.adID, storage.getGamesHeaderAdID())
    }

    @Test
    fun inTheGamesTabAFeaturedInsideEdgePickShowsItsButtonWhichOpensThePick() {
        val root = dashboard()
        val model = pageModel(root, EventsPageViewModel::class.java)!!
        StandIn.idleUntil { model.featuredMLBToutPicks != null }
        // Inside Edge's featured pick of the day is on tomorrow's first game: the pager settles on tomorrow.
        model.onPageSettled(model.getPageFromOffset(1))
        // All three conditions are needed: the offset confirms the page changed, while Success
        // alone could still belong to the previous day's events.
        StandIn.idleUntil { model.selectedOffset == 1 && model.events is Resource.Success && Screen.shows(app.getString(R.string.games_adapter_upcoming)) }
        // Exactly one of tomorrow's games must have a featured pick, matched by GameID.
        val featured = model.events.data!!.map { (it as Game).GameID }.filter { id -> model.featuredMLBToutPicks!!.any { it.GameID == id } }
        assertEquals(1, featured.size)

        // The edge button: the one icon inside a game's card.
        fun inCards() = Screen.nodes().filter { n -> clickable(n) && !hasText(n) && generateSequence(n.parent) { it.parent }.any { clickable(it) && hasText(it) } }
        // A clickable, untexted node with a clickable, texted ancestor counts as an icon inside a
        // card; exactly one must exist.
        assertEquals(1, inCards().size)
        inCards().single().tap()
        // Tapping that icon must add a GameReasonsPickView fragment to the root activity.
        StandIn.idleUntil { root.supportFragmentManager.fragments.any { it is GameReasonsPickView } }
    }
}
