/*
 * Drives the launcher flow and the dashboard view models under Robolectric against the local
 * StandIn sports data server, and asserts on screen text, started intents and view-model state.
 * Each test first runs StandIn.start, which binds the server on first use and resets per-process
 * singletons, WorkManager and the Retrofit callback executor, then stopAnimations so the main
 * looper can go idle. Loads run in the background, so every check on loaded data follows a
 * StandIn.idleUntil wait, which runs the main looper until its condition holds or fails after 30
 * seconds. Network failures come from a dynamic proxy around the real WebService that throws
 * IOException for chosen methods and forwards every other call.
 */
package dalvilin.sports

import android.app.Application
import android.os.Bundle
import dalvilin.sports.modules.dashboard.events.EventsPageViewModel
import dalvilin.sports.modules.dashboard.schedule.LeagueSchedulePageViewModel
import dalvilin.sports.modules.root.RootActivity
import dalvilin.sports.modules.startup.StartupActivity
import dalvilin.sports.storage.LocalStorage
import dalvilin.sportsdata.model.AutoRacingEvent
import dalvilin.sportsdata.model.League
import dalvilin.sportsdata.network.APIIPLocationClient
import dalvilin.sportsdata.network.RestClient
import dalvilin.sportsdata.network.Resource
import dalvilin.sportsdata.network.WebService
import dalvilin.sportslib.SportsLibraryApplication
import dalvilin.sportslib.repositories.EventRepository
import dalvilin.sportslib.repositories.LeagueRepository
import dalvilin.sportslib.repositories.TeamRepository
import dalvilin.sportslib.repositories.ToutRepository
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
import org.robolectric.annotation.Config

/** The program from its launcher: splash, dashboard shell, and the tab pages' loads against the stand-in. */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "w480dp-h1200dp")
class DashboardTest {

    /**
     * A getter, not a stored value, because Robolectric gives each test a new Application; reading
     * it on each use always yields the current test's one.
     */
    private val app: Application get() = RuntimeEnvironment.getApplication()
    /**
     * Lazy, so the service is created only after startServer has run StandIn.start, which may have
     * replaced RestClient's Retrofit with one that delivers callbacks on the main executor.
     */
    private val web by lazy { RestClient.getRetrofit(app).create(WebService::class.java) }

    @Before
    fun startServer() {
        StandIn.start()
        // Sets the animator duration scale to zero; otherwise endless progress animations keep the
        // looper busy and every idleUntil would time out.
        StandIn.stopAnimations()
    }

    @Test
    fun aSingleLeagueAppOffersSportsAlertsOnceThenOpensItsOwnLeague() {
        // Edits the meta-data Robolectric holds for this package in place, so the app starts as a
        // single-league build for league 4; the finally block puts back "0", the value the other
        // tests run with.
        val meta = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData
        meta.putString("leagueID", "4")
        try {
            val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            // setup() drives create, start and resume, so the startup view model begins loading at
            // once.
            val splash = Robolectric.buildActivity(StartupActivity::class.java, launch).setup()
            val startup = splash.get()
            // The prompt's "not now" text appearing shows the prompt is composed; only then can
            // the "get" button be found and clicked.
            StandIn.idleUntil { Screen.shows(app.getString(R.string.sports_alerts_prompt_not_now)) }
            // Screen.click takes the last node with exactly this text and climbs to the nearest
            // ancestor that has a click action.
            Screen.click(app.getString(R.string.sports_alerts_prompt_get))
            // Sports Alerts is not installed: its store page opens; back from it, the dashboard.
            assertEquals("market", shadowOf(startup).nextStartedActivity.data!!.scheme)
            // The market intent was taken off the queue by the previous check, so the next queued
            // intent is the one started after this pause and resume.
            splash.pause().resume()
            assertEquals(RootActivity::class.java.name, shadowOf(startup).nextStartedActivity.component!!.className)
            // The league picked is the one the meta-data named, not one chosen by the user.
            assertEquals(4, SportsLibraryApplication.getLeague()!!.LeagueID)
            // The stored answer is what the next start reads to skip the prompt.
            assertTrue(LocalStorage.from(app).hasAnsweredSportsAlertsPrompt())

            // Answered: the next start loads without the prompt.
            val again = Robolectric.buildActivity(StartupActivity::class.java, launch).setup().get()
            // ViewModelProvider returns the activity's existing view model, the one setup()
            // already started loading.
            val vm = androidx.lifecycle.ViewModelProvider(again)[dalvilin.sports.modules.startup.StartupActivityViewModel::class.java]
            StandIn.idleUntil { vm.loadingCompleted }
            assertFalse(vm.showSportsAlertsPrompt)
        } finally {
            meta.putString("leagueID", "0")
        }
    }

    @Test
    fun theSplashShowsALoadingErrorAndRetriesUntilTheLeaguesLoad() {
        // calls counts only getLeagues calls, because && skips the increment for every other
        // method; the first getLeagues throws, later ones and all other methods reach the real
        // service.
        var calls = 0
        val flaky = java.lang.reflect.Proxy.newProxyInstance(WebService::class.java.classLoader, arrayOf(WebService::class.java)) { _, method, args ->
            if (method.name == "getLeagues" && calls++ == 0) throw java.io.IOException("no network")
            // args is null for methods without parameters, hence orEmpty before spreading into
            // invoke.
            method.invoke(web, *args.orEmpty())
        } as WebService
        // Built without an activity; the test makes no load call, so the load starts from
        // construction.
        val vm = dalvilin.sports.modules.startup.StartupActivityViewModel(app, LocalStorage.from(app), LeagueRepository(flaky))
        StandIn.idleUntil { vm.loadingError }
        assertFalse(vm.loadingCompleted)
        // The retry comes from the view model itself; nothing here calls it again.
        StandIn.idleUntil { vm.loadingCompleted }
        assertFalse(vm.loadingError)
        // Two calls: one failing, one succeeding; a third would mean it kept loading after
        // success.
        assertEquals(2, calls)
        // The loaded leagues end up in local storage, including 61, the league the racing schedule
        // test reads.
        assertTrue(LocalStorage.from(app).getLeagues().any { it.LeagueID == 61 })
        // The all-sports app offers no Sports Alerts prompt.
        assertFalse(vm.showSportsAlertsPrompt)
    }

    /**
     * games defaults to the plain service; passing a proxy makes only the games calls fail while
     * teams and touts still use web.
     */
    private fun eventsViewModel(games: WebService = web): EventsPageViewModel {
        val ip = APIIPLocationClient.getRetrofit(app).create(WebService::class.java)
        return EventsPageViewModel(app, LocalStorage.from(app), EventRepository(games, ip), TeamRepository(web), ToutRepository(web))
    }

    private fun league(id: Int): League {
        // runBlocking runs the suspending repository call on the test thread; first throws if the
        // server has no such league, failing the test.
        val leagues = runBlocking { LeagueRepository(web).getLeagues("android.sportsalerts", "1", 1) }
        return leagues.first { it.LeagueID == id }
    }

    @Test
    fun theGamesPageGroupsTodaysGamesAndFollowsThePagerAndTheLiveToggle() {
        val vm = eventsViewModel()
        val mlb = league(1)
        // data!! fails the test if the conference load returned no data.
        val conferences = runBlocking { LeagueRepository(web).loadConferences(1).data!! }
        vm.onChangeLeague(mlb, false, conferences)
        StandIn.idleUntil { vm.events.data != null }
        val today = vm.events.data!!
        // Today's list holds games of all three statuses, so grouping has something for every
        // section.
        assertEquals(setOf(1, 2, 3), today.map { it.Status }.toSet())
        val headers = vm.createEventGroups(today).map { it.header }
        // Groups come out in a fixed order whatever the list order: in progress, upcoming,
        // completed, so statuses {1, 2, 3} yield exactly these three headers.
        assertEquals(listOf(R.string.games_adapter_in_progress, R.string.games_adapter_upcoming, R.string.games_adapter_completed).map { app.getString(it) }, headers)

        // Swiping to the previous day loads yesterday: all final.
        vm.onPageSettled(vm.getPageFromOffset(-1))
        // Both conditions are needed: selectedOffset can already be -1 before yesterday's list has
        // arrived in events.
        StandIn.idleUntil { vm.selectedOffset == -1 && vm.events.data != null }
        assertTrue(vm.events.data!!.all { it.Status == 3 })

        // With the live toggle on, getEvents(false) reloads and keeps only status 2 games.
        vm.liveEventsSelected = true
        vm.getEvents(false)
        StandIn.idleUntil { vm.events.data != null }
        assertEquals(listOf(2), vm.events.data!!.map { it.Status })

        // A first load that fails ends in an error for the page to show; pulling it loads again.
        var offline = true
        // offline is captured by the lambda and read on each call, so clearing it later lets the
        // same proxy reach the server.
        val flaky = java.lang.reflect.Proxy.newProxyInstance(WebService::class.java.classLoader, arrayOf(WebService::class.java)) { _, method, args ->
            if (method.name == "getGames" && offline) throw java.io.IOException("no network")
            method.invoke(web, *args.orEmpty())
        } as WebService
        val failing = eventsViewModel(flaky)
        failing.onChangeLeague(mlb, false, conferences)
        // The error is the view model's own state after the failed first load; no exception
        // reaches the test.
        StandIn.idleUntil { failing.events is Resource.Error }
        offline = false
        // getEvents(true) is the pulled reload; with offline cleared it now succeeds.
        failing.getEvents(true)
        StandIn.idleUntil { failing.events is Resource.Success }
    }

    @Test
    fun footballPagesByWeek() {
        val vm = eventsViewModel()
        val nfl = league(2)
        // Football is given no conference list.
        vm.onChangeLeague(nfl, false, emptyList())
        StandIn.idleUntil { vm.events.data != null }
        // Football pages by week instead of by day.
        assertTrue(vm.useWeekSelector)
        // The pager's page is the week menu's index.
        assertEquals(vm.selectedOffset, vm.getPageFromOffset(vm.selectedOffset))
        assertTrue(vm.events.data!!.isNotEmpty())
    }

    @Test
    fun theRacingScheduleShowsTheChosenCupOnly() {
        val vm = LeagueSchedulePageViewModel(LeagueRepository(web))
        vm.setLeague(league(61))
        // Two series titles, one per cup tab, so tabs 0 and 1 cover every title.
        assertEquals(2, vm.seriesTitles.size)
        vm.getSchedule(false)
        StandIn.idleUntil { vm.toursEvents.data != null }
        // filterIsInstance drops any schedule entries that are not races before grouping.
        val races = vm.toursEvents.data!!.filterIsInstance<AutoRacingEvent>()
        for (tab in 0..1) {
            // Only the tab index changes between rounds; createToursEventsGroups reads it to keep
            // just the races whose CupName equals that tab's series title.
            vm.racingCupTabIndex = tab
            val shown = vm.createToursEventsGroups(races).flatMap { it.items }.map { (it as AutoRacingEvent).CupName }
            assertTrue(shown.isNotEmpty())
            assertEquals(setOf(vm.seriesTitles[tab]), shown.toSet())
        }
    }
}
