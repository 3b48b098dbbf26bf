package dalvilin.fanwars

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import dalvilin.fanwars.activity.FWGamePicksActivity
import dalvilin.fanwars.adapters.FWGamePicksAdapter
import dalvilin.fanwars.modules.auth.FWIntroActivity
import dalvilin.fanwars.modules.dashboard.FWDashboardActivity
import dalvilin.fanwars.modules.dashboard.FWTeamRankingsFragment
import dalvilin.fanwars.activity.FWEditProfileActivity
import dalvilin.fanwars.modules.selectteam.TeamsAdapter
import dalvilin.fanwars.storage.LocalStorage
import dalvilin.sports.StandIn
import dalvilin.sportsdata.network.RestClient
import dalvilin.sportsdata.network.WebService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Fan Wars: e-mail sign-in through the intro's navigation graph, the dashboard, and making picks. */
@RunWith(RobolectricTestRunner::class)
class FanWarsScreensTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val web by lazy { RestClient.getRetrofit(app).create(WebService::class.java) }

    @Before
    fun start() {
        StandIn.start()
        StandIn.stopAnimations()
        // The storage object outlives a test's application; no one is signed in at the start.
        LocalStorage.from(app).setAuthUserId(null)
    }

    private fun newFan(email: String) = runBlocking { web.createAuthUser("Fan Test", email, "pw", null, null, null, null, null).body()!!.AuthUserID }

    /** The message of the alert on screen, if any (the progress dialog has none). */
    private fun alertText() = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }
        ?.findViewById<TextView>(android.R.id.message)?.text?.toString()?.ifEmpty { null }

    @Test
    fun anEmailLoginIsRefusedWithTheServersMessageThenOpensTheDashboard() {
        val email = "intro-${System.nanoTime()}@example.com"
        val id = newFan(email)
        val intro = Robolectric.buildActivity(FWIntroActivity::class.java).setup().get()
        val nav = (intro.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment).navController
        assertEquals(R.id.introFragment, nav.currentDestination!!.id)
        assertEquals(View.GONE, intro.findViewById<View>(R.id.appbar).visibility)

        intro.findViewById<View>(R.id.btnSignIn).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(R.id.loginFragment, nav.currentDestination!!.id)
        assertEquals(intro.getString(R.string.sign_in), intro.supportActionBar!!.title)
        intro.findViewById<View>(R.id.btnLoginWithEmail).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()

        intro.findViewById<EditText>(R.id.etEmail).setText(email)
        intro.findViewById<EditText>(R.id.etPassword).setText("wrong")
        intro.findViewById<View>(R.id.btnSubmit).performClick()
        StandIn.idleUntil { alertText() != null }
        assertEquals("incorrect password", alertText())
        assertNull(LocalStorage.from(app).getAuthUserId())

        intro.findViewById<EditText>(R.id.etPassword).setText("pw")
        intro.findViewById<View>(R.id.btnSubmit).performClick()
        var next: Intent? = null
        StandIn.idleUntil { next = shadowOf(intro).nextStartedActivity; next != null }
        assertEquals(FWDashboardActivity::class.java.name, next!!.component!!.className)
        assertEquals(id, LocalStorage.from(app).getAuthUserId())
        assertTrue(intro.isFinishing)
    }

    @Test
    fun signingUpPicksATeamFirstAndSavesItOnceTheAccountExists() {
        val taken = "taken-${System.nanoTime()}@example.com"
        newFan(taken)
        val intro = Robolectric.buildActivity(FWIntroActivity::class.java).setup().get()
        val nav = (intro.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment).navController
        intro.findViewById<View>(R.id.btnSignUp).performClick()
        StandIn.idleUntil { intro.findViewById<RecyclerView>(R.id.recyclerView)?.adapter is TeamsAdapter }
        val teams = intro.findViewById<RecyclerView>(R.id.recyclerView)
        teams.measure(0, 0); teams.layout(0, 0, 1080, 1920)
        teams.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.layoutTeam1).performClick()
        val team = (teams.adapter as TeamsAdapter).selectedTeam!!
        shadowOf(intro).clickMenuItem(R.id.action_next)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(R.id.loginFragment, nav.currentDestination!!.id)
        assertEquals(intro.getString(R.string.sign_up), intro.supportActionBar!!.title)

        intro.findViewById<View>(R.id.btnLoginWithEmail).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        intro.findViewById<EditText>(R.id.etFirstName).setText("Ann")
        intro.findViewById<EditText>(R.id.etLastName).setText("Lee")
        intro.findViewById<EditText>(R.id.etPassword).setText("pw")
        // An e-mail already signed up is refused as an existing, active account.
        intro.findViewById<EditText>(R.id.etEmail).setText(taken)
        intro.findViewById<View>(R.id.btnSubmit).performClick()
        StandIn.idleUntil { alertText() != null }
        assertEquals(intro.getString(R.string.auth_page_user_exists_message_for_email), alertText())
        (ShadowDialog.getLatestDialog() as AlertDialog).dismiss()

        intro.findViewById<EditText>(R.id.etEmail).setText("new-${System.nanoTime()}@example.com")
        intro.findViewById<View>(R.id.btnSubmit).performClick()
        var next: Intent? = null
        StandIn.idleUntil { next = shadowOf(intro).nextStartedActivity; next != null }
        assertEquals(FWDashboardActivity::class.java.name, next!!.component!!.className)
        val id = LocalStorage.from(app).getAuthUserId()!!
        assertTrue(runBlocking { web.getTeamFans(team.TeamID, 2) }.any { it.AuthUserID == id && it.userName == "Ann Lee" })
    }

    @Test
    fun withoutAnAccountTheDashboardSendsToTheIntro() {
        val dashboard = Robolectric.buildActivity(FWDashboardActivity::class.java).setup().get()
        assertEquals(FWIntroActivity::class.java.name, shadowOf(dashboard).nextStartedActivity.component!!.className)
        assertTrue(dashboard.isFinishing)
    }

    @Test
    fun theDashboardShowsTheFanAndItsLeadersAndOpensGamePicks() {
        LocalStorage.from(app).setAuthUserId("fw-user-02")
        val dashboard = Robolectric.buildActivity(FWDashboardActivity::class.java).setup().get()
        val userName = dashboard.findViewById<TextView>(R.id.tvUserName)
        val leaders = dashboard.findViewById<RecyclerView>(R.id.recyclerView)
        StandIn.idleUntil { !userName.text.isNullOrEmpty() && (leaders.adapter?.itemCount ?: 0) > 0 }
        assertTrue(dashboard.findViewById<TextView>(R.id.tvTeamName).text.isNotEmpty())

        dashboard.findViewById<View>(R.id.btnUpdatePicks).performClick()
        assertEquals(FWGamePicksActivity::class.java.name, shadowOf(dashboard).nextStartedActivity.component!!.className)
        dashboard.findViewById<View>(R.id.ivUserImage).performClick()
        val edit = shadowOf(dashboard).nextStartedActivity
        assertEquals(FWEditProfileActivity::class.java.name, edit.component!!.className)
        assertTrue(edit.getStringExtra("EXTRA_USER")!!.contains("fw-user-02"))

        dashboard.findViewById<View>(R.id.btnTeamRankings).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(dashboard.supportFragmentManager.findFragmentById(R.id.fragmentContainer) is FWTeamRankingsFragment)
    }

    @Test
    fun aPickMadeOnTheGamePicksScreenIsSaved() {
        val id = newFan("picks-${System.nanoTime()}@example.com")
        LocalStorage.from(app).setAuthUserId(id)
        val activity = Robolectric.buildActivity(FWGamePicksActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        StandIn.idleUntil { (list.adapter?.itemCount ?: 0) > 0 }
        val picks = (list.adapter as FWGamePicksAdapter).updatedPicksList
        val open = picks.indexOfFirst { it.Status == 1 }
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        list.scrollToPosition(open); list.layout(0, 0, 1080, 1920)
        // Started games are locked.
        picks.indexOfFirst { it.Status != 1 }.takeIf { it >= 0 }?.let { started ->
            list.scrollToPosition(started); list.layout(0, 0, 1080, 1920)
            assertFalse(list.findViewHolderForAdapterPosition(started)!!.itemView.findViewById<View>(R.id.layoutHomeTeam).isEnabled)
            list.scrollToPosition(open); list.layout(0, 0, 1080, 1920)
        }
        list.findViewHolderForAdapterPosition(open)!!.itemView.findViewById<View>(R.id.layoutHomeTeam).performClick()

        shadowOf(activity).clickMenuItem(R.id.action_save)
        StandIn.idleUntil { activity.isFinishing || alertText() != null }
        assertNull(alertText())
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val game = picks[open]
        assertEquals(game.HomeTeamID, runBlocking { web.getUserGamePicks(id, 2, null) }.first { it.GameID == game.GameID }.PickTeamID)
    }
}
