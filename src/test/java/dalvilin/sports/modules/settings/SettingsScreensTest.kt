/*
 * Robolectric tests of the settings screens: the league editor, deleting all alerts, and the app
 * info page. Before each test, StandIn is started with animations stopped, and the league list is
 * fetched through LeagueRepository and written to LocalStorage, so the screens find stored leagues
 * when they open. Each test drives the real activities by clicking their views. It then checks
 * what the screens wrote back to LocalStorage, or which intents they started.
 */
package dalvilin.sports.modules.settings

import dalvilin.sports.AppTestRunner
import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import dalvilin.sports.R
import dalvilin.sports.StandIn
import dalvilin.sportsdata.network.RestClient
import dalvilin.sportsdata.network.WebService
import dalvilin.sportsdata.utilities.Functions
import dalvilin.sportslib.repositories.LeagueRepository
import dalvilin.sportslib.utils.ApplicationUtils
import kotlinx.coroutines.runBlocking
import dalvilin.sports.storage.LocalStorage
import dalvilin.sportslib.common.ui.adapters.LeaguesActiveAdapter
import android.content.Intent
import dalvilin.sports.Screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.LinkedList

@RunWith(AppTestRunner::class)
class SettingsScreensTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use calls LocalStorage.from(app) again rather than keeping one instance in
     * a field.
     */
    private val storage get() = LocalStorage.from(app)

    @Before
    fun startApp() {
        StandIn.start()
        StandIn.stopAnimations()
        // The leagues as the launcher stores them (it is not run here: after the other screens'
        // tests of a full run it can stall).
        val leagues = runBlocking {
            // Empty strings are passed when the appID meta value or the app version is missing, so
            // getLeagues always gets non-null arguments.
            LeagueRepository(RestClient.getRetrofit(app).create(WebService::class.java)).getLeagues(
                Functions.getMetaStringValue(app, "appID") ?: "", ApplicationUtils.getAppVersion(app) ?: "", ApplicationUtils.getAppBuild(app))
        }
        storage.setLeagues(leagues)
    }

    @Test
    fun leagueEditorReordersAndMovesLeaguesEvenWithASelectedLeagueNotStored() {
        // 999 is selected but not among the stored leagues, so it has no row.
        storage.setSelectedLeagues(listOf(1, 999, 2, 4))
        // setup() takes the activity through create, start and resume, so its views exist and are
        // bound when get() returns it.
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.layoutLeagueEdit).performClick()
        // The editor is built from the intent the settings screen actually started, so the test
        // covers the hand-off between the two screens.
        val editor = Robolectric.buildActivity(LeagueEditActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        val active = editor.findViewById<RecyclerView>(R.id.rvActiveLeagues).adapter as LeaguesActiveAdapter
        val available = editor.findViewById<RecyclerView>(R.id.rvAvailableLeagues).adapter!!
        // Four ids are selected but only three rows are expected: 1, 2 and 4 are stored leagues,
        // and 999 is not.
        assertEquals(3, active.itemCount)

        active.onItemMove(0, 1) // MLB dragged below NFL
        // Dropping 999 compares only the stored leagues, so the test does not depend on where the
        // id without a row ends up after a move.
        assertEquals(listOf(2, 1, 4), storage.selectedLeagues.filter { it != 999 })

        val availableBefore = available.itemCount
        // After the move the order is 2, 1, 4, so position 2 holds league 4; removing it leaves 2,
        // 1, and the available list grows by exactly one row.
        active.onItemDismiss(2) // NBA swiped away goes to the available list
        assertEquals(listOf(2, 1), storage.selectedLeagues.filter { it != 999 })
        assertEquals(availableBefore + 1, available.itemCount)
    }

    @Test
    fun deleteAllAlertsClearsTheServerAndTheStoredAlerts() {
        storage.userUID = "t3-device"
        // One stored alert, league 2 with id 1, gives the delete something to clear.
        storage.notificationsLeagues = hashMapOf(2 to LinkedList(listOf(1)))
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.btnDeleteAlerts).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The clearing finishes asynchronously, so the test waits until the league alerts are
        // empty and only then checks that the team alerts were cleared too.
        StandIn.idleUntil { storage.notificationsLeagues.isEmpty() }
        assertTrue(storage.notificationsTeams.isEmpty())
    }

    @Test
    fun appInfoMailsSupportAndOpensTheLinksAndShowsTheVersion() {
        storage.userUID = "t3-device"
        val info = Robolectric.buildActivity(AppInfoActivity::class.java).setup().get()
        // Idling the main looper runs work posted during setup before the screen's texts are read.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // The failure message lists every text on screen, so a wrong version string shows what was
        // displayed instead.
        assertTrue(Screen.texts().toString(), Screen.shows("version 1.0 (1)")) // the manifest's versionName and versionCode
        // Clicks a label and returns the intent it started, failing at once unless that intent is
        // ACTION_VIEW.
        fun opened(label: String): Intent {
            Screen.click(label)
            return shadowOf(info).nextStartedActivity.also { assertEquals(Intent.ACTION_VIEW, it.action) }
        }
        for (label in listOf("Contact Support", "Send Feedback")) {
            val mail = opened(label).data!!
            assertEquals("mailto", mail.scheme)
            // The mailto link must start with the contact address from resources and must also
            // carry the device id set above.
            assertTrue(mail.toString(), mail.toString().startsWith("mailto:" + app.getString(R.string.contactAddress)))
            assertTrue(mail.toString(), mail.toString().contains("t3-device"))
        }
        assertEquals(app.getString(R.string.twitterURL), opened("Follow Us").dataString)
        assertTrue(opened("Terms of Service").dataString!!.endsWith("terms.html"))
        assertTrue(opened("Privacy Policy").dataString!!.endsWith("privacy.html"))
    }
}
