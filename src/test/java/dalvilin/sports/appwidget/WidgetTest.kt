package dalvilin.sports.appwidget

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WidgetTest {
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
        val id = shadowOf(manager).createWidget(AlertsAppWidgetProvider::class.java, R.layout.widget_games)
        val configure = Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(app, AlertsAppWidgetSettingsActivity::class.java)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
        val settings = Robolectric.buildActivity(AlertsAppWidgetSettingsActivity::class.java, configure).setup().get()
        StandIn.idleUntil { settings.viewModel.uiState.value.leagues.isNotEmpty() }
        settings.viewModel.onSelectLeague(settings.viewModel.uiState.value.leagues.first { it.LeagueID == 4 })
        storage.teamFavorites = listOf(TeamLite(406, "Team 406", 4))
        settings.binding.btnDone.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(settings).resultCode)
        assertEquals(4, storage.getActiveLeagueForWidget(id))

        StandIn.idleUntil { storage.getActiveEventsForWidget(id)?.isNotEmpty() == true }
        val games = storage.getActiveEventsForWidget(id)!!.map { it as Game }
        assertTrue(games.first().AwayTeamID == 406 || games.first().HomeTeamID == 406)
        val widget = { shadowOf(manager).getViewFor(id) }
        StandIn.idleUntil { widget().findViewById<View>(R.id.gv_games).visibility == View.VISIBLE }

        val rows = AlertsAppGamesFactory(app, id).apply { onCreate(); onDataSetChanged() }
        assertEquals(games.size, rows.count)
        val row = texts(rows.getViewAt(0)!!.apply(app, FrameLayout(app)))
        assertTrue(row.toString(), row.any { it == games[0].AwayTeamName || it == games[0].AwayTeamAbbrev })

        // Tennis: the refresh button reloads the widget's league as a list of matches.
        storage.setActiveLeagueForWidget(id, 55)
        widget().findViewById<View>(R.id.btn_refresh).performClick()
        StandIn.idleUntil { storage.getActiveEventsForWidget(id)?.firstOrNull() is TennisMatch }
        val matches = AlertsAppTennisMatchesFactory(app, id).apply { onCreate(); onDataSetChanged() }
        val tennis = storage.getActiveEventsForWidget(id)!!
        val sections = tennis.map { it.Status == 2 || it.Status == 4 }.distinct().size // in progress; upcoming and completed
        assertEquals(tennis.size + sections, matches.count)
        assertTrue(texts(matches.getViewAt(0)!!.apply(app, FrameLayout(app))).any { it.isNotEmpty() })
    }

    @Test
    fun aRebootQueuesAnImmediateLoadForEveryWidgetInsteadOfTheWaitingOne() {
        val manager = AppWidgetManager.getInstance(app)
        val ids = List(2) { shadowOf(manager).createWidget(AlertsAppWidgetProvider::class.java, R.layout.widget_games) }
        fun delays() = ids.map { id -> WorkManager.getInstance(app).getWorkInfosForUniqueWork("widget-update-$id").get().single().initialDelayMillis }
        assertTrue(delays().all { it > 0 }) // added: the next load waits the update interval
        AlertsAppWidgetProvider().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        assertEquals(listOf(0L, 0L), delays())
    }
}
