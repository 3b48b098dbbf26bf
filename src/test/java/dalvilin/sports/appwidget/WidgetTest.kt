/*
 * Tests the games widget through Robolectric's AppWidgetManager shadow. The first test creates a
 * widget and configures it in AlertsAppWidgetSettingsActivity, which stores the widget's league.
 * It then waits for the events that LocalStorage caches under the widget ID and reads the list
 * rows out of the widget's view, first for games and then, after a refresh, for tennis matches.
 * The second test checks the WorkManager unique work named "widget-update-<id>". After a boot
 * broadcast, each widget's load runs with no delay instead of waiting.
 */
package dalvilin.sports.appwidget

import dalvilin.sports.AppTestRunner
import android.app.Activity
import android.appwidget.AppWidgetHostView
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ListView
import androidx.work.WorkManager
import dalvilin.sports.R
import dalvilin.sports.Screen
import dalvilin.sports.StandIn
import dalvilin.sports.runLauncher
import dalvilin.sports.storage.LocalStorage
import dalvilin.sportsdata.model.Game
import dalvilin.sportsdata.model.TeamLite
import dalvilin.sportsdata.model.TennisMatch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class WidgetTest {
    /**
     * Captured once when the test class is built, while storage below calls LocalStorage.from
     * again on each use.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val storage get() = LocalStorage.from(app)

    @Before
    fun startServer() {
        StandIn.start()
        StandIn.stopAnimations()
    }

    private fun texts(v: View) = Screen.texts(v)

    @Test
    fun settingsStartTheWorkerAndTheWidgetDrawsGamesFavouritesFirstThenTennisOnRefresh() {
        runLauncher()

        // The host adds the widget, then opens its configure screen.
        val manager = AppWidgetManager.getInstance(app)
        // createWidget gives the new widget an ID and the widget_games layout. That ID keys the
        // league, the events and the list read below.
        val id = shadowOf(manager).createWidget(AlertsAppWidgetProvider::class.java, R.layout.widget_games)
        // A launcher holds the widget's view in an AppWidgetHostView, and RemoteViews gives a list its
        // rows only there; Robolectric's host leaves the view it updates in place without a parent.
        AppWidgetHostView(app).addView(shadowOf(manager).getViewFor(id))
        val configure = Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(app, AlertsAppWidgetSettingsActivity::class.java)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
        // The configure intent carries the widget ID, so the settings screen saves its choice for
        // this widget.
        val settings = Robolectric.buildActivity(AlertsAppWidgetSettingsActivity::class.java, configure).setup().get()
        // The league can only be selected once the view model's leagues have loaded.
        StandIn.idleUntil { settings.viewModel.uiState.value.leagues.isNotEmpty() }
        settings.viewModel.onSelectLeague(settings.viewModel.uiState.value.leagues.first { it.LeagueID == 4 })
        // Team 406 is made a favourite in league 4 before Done is pressed, so that it counts when
        // the widget's games are loaded and ordered.
        storage.teamFavorites = listOf(TeamLite(406, "Team 406", 4))
        settings.binding.btnDone.performClick()
        // RESULT_OK is what tells the host that configuration succeeded, and league 4 must now be
        // stored for this widget's ID.
        assertEquals(Activity.RESULT_OK, shadowOf(settings).resultCode)
        assertEquals(4, storage.getActiveLeagueForWidget(id))

        StandIn.idleUntil { storage.getActiveEventsForWidget(id)?.isNotEmpty() == true }
        val games = storage.getActiveEventsForWidget(id)!!.map { it as Game }
        // The first cached game involves team 406, which shows that favourites are put first.
        assertTrue(games.first().AwayTeamID == 406 || games.first().HomeTeamID == 406)
        // A lambda, so each call asks the manager for the widget's current view.
        val widget = { shadowOf(manager).getViewFor(id) }
        // The rows as the host's list shows them.
        fun rows() = widget().findViewById<ListView>(R.id.gv_games).takeIf { it.visibility == View.VISIBLE }?.adapter
        // Builds row i from the adapter with no view to reuse and a FrameLayout as its parent, and
        // then collects the texts that row shows.
        fun row(i: Int) = texts(rows()!!.getView(i, null, FrameLayout(app)))
        // For games, the list must show exactly one row per cached event.
        StandIn.idleUntil { rows()?.count == games.size }
        assertTrue(row(0).toString(), row(0).any { it == games[0].AwayTeamName || it == games[0].AwayTeamAbbrev })

        // Tennis: the refresh button reloads the widget's league as a list of matches.
        storage.setActiveLeagueForWidget(id, 55)
        widget().findViewById<View>(R.id.btn_refresh).performClick()
        StandIn.idleUntil { storage.getActiveEventsForWidget(id)?.firstOrNull() is TennisMatch }
        val tennis = storage.getActiveEventsForWidget(id)!!
        // Counts how many groups the matches fall into. If every match is status 2 or 4 there is
        // one group, and a mix gives two. Each group adds one header row to the list.
        val sections = tennis.map { it.Status == 2 || it.Status == 4 }.distinct().size // in progress; upcoming and completed
        StandIn.idleUntil { rows()?.count == tennis.size + sections }
        assertTrue(row(0).any { it.isNotEmpty() })
    }

    @Test
    fun aRebootQueuesAnImmediateLoadForEveryWidgetInsteadOfTheWaitingOne() {
        val manager = AppWidgetManager.getInstance(app)
        // Two widgets, so the reboot must affect each one and not just the first.
        val ids = List(2) { shadowOf(manager).createWidget(AlertsAppWidgetProvider::class.java, R.layout.widget_games) }
        // single() insists on exactly one work entry under each widget's unique name. A duplicate
        // queued load would fail the test.
        fun delays() = ids.map { id -> WorkManager.getInstance(app).getWorkInfosForUniqueWork("widget-update-$id").get().single().initialDelayMillis }
        assertTrue(delays().all { it > 0 }) // added: the next load waits the update interval
        // Delivers the boot broadcast straight to the provider's onReceive, with no system
        // broadcast involved.
        AlertsAppWidgetProvider().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        // Both loads are now due at once, and each widget still has only one work entry, because
        // single() would throw otherwise.
        assertEquals(listOf(0L, 0L), delays())
    }
}
