/*
 * Robolectric tests that drive the Fan Wars screens end to end against the web service. Each test
 * starts with no signed-in user, creates fresh accounts through the test's own WebService client
 * when it needs them, and then clicks through the intro, dashboard, game picks and profile
 * screens. After each action the test waits for the screen to reach a condition and reads back
 * from the server what the screen saved. Result-returning screens are chained by hand: the started
 * intent is built into the next activity, and its result is fed back with receiveResult.
 */
package dalvilin.fanwars

import dalvilin.sports.AppTestRunner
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
import android.widget.RadioButton
import dalvilin.fanwars.modules.selectteam.FWChangeTeamConfirmFragment
import dalvilin.fanwars.modules.selectteam.FWSelectTeamActivity
import dalvilin.sportsdata.data.FWTeam
import dalvilin.sportsdata.network.services.FanWarsService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Fan Wars: e-mail sign-in through the intro's navigation graph, the dashboard, and making picks. */
@RunWith(AppTestRunner::class)
class FanWarsScreensTest {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A client of the same web service the screens call, used to create fans and read back what
     * the screens saved.
     */
    private val web by lazy { RestClient.getRetrofit(app).create(WebService::class.java) }

    @Before
    fun start() {
        // StandIn setup runs before every test.
        StandIn.start()
        StandIn.stopAnimations()
        // The storage object outlives a test's application; no one is signed in at the start.
        LocalStorage.from(app).setAuthUserId(null)
    }

    /**
     * Creates an account with password "pw" and returns its id; the other arguments are left null,
     * and a refused creation fails the test at body()!!.
     */
    private fun newFan(email: String) = runBlocking { web.createAuthUser("Fan Test", email, "pw", null, null, null, null, null).body()!!.AuthUserID }

    /** The message of the alert on screen, if any (the progress dialog has none). */
    private fun alertText() = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }
        ?.findViewById<TextView>(android.R.id.message)?.text?.toString()?.ifEmpty { null }

    @Test
    fun anEmailLoginIsRefusedWithTheServersMessageThenOpensTheDashboard() {
        // nanoTime keeps each e-mail unique, so repeated runs never meet an account left by an
        // earlier run.
        val email = "intro-${System.nanoTime()}@example.com"
        val id = newFan(email)
        val intro = Robolectric.buildActivity(FWIntroActivity::class.java).setup().get()
        val nav = (intro.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment).navController
        assertEquals(R.id.introFragment, nav.currentDestination!!.id)
        // The intro page hides the app bar; the login page shows it with a title.
        assertEquals(View.GONE, intro.findViewById<View>(R.id.appbar).visibility)

        intro.findViewById<View>(R.id.btnSignIn).performClick()
        // Idling the main looper lets the navigation triggered by the click run before the
        // destination is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(R.id.loginFragment, nav.currentDestination!!.id)
        assertEquals(intro.getString(R.string.sign_in), intro.supportActionBar!!.title)
        intro.findViewById<View>(R.id.btnLoginWithEmail).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()

        intro.findViewById<EditText>(R.id.etEmail).setText(email)
        intro.findViewById<EditText>(R.id.etPassword).setText("wrong")
        intro.findViewById<View>(R.id.btnSubmit).performClick()
        // The login request runs off the main thread, so the test waits until an alert appears.
        StandIn.idleUntil { alertText() != null }
        assertEquals("incorrect password", alertText())
        // A refused login stores no user id.
        assertNull(LocalStorage.from(app).getAuthUserId())

        intro.findViewById<EditText>(R.id.etPassword).setText("pw")
        intro.findViewById<View>(R.id.btnSubmit).performClick()
        var next: Intent? = null
        // nextStartedActivity removes the intent it returns, so the lambda keeps it in next for
        // the checks below.
        StandIn.idleUntil { next = shadowOf(intro).nextStartedActivity; next != null }
        assertEquals(FWDashboardActivity::class.java.name, next!!.component!!.className)
        assertEquals(id, LocalStorage.from(app).getAuthUserId())
        // The intro finishes after a successful login, so back does not return to it.
        assertTrue(intro.isFinishing)
    }

    @Test
    fun signingUpPicksATeamFirstAndSavesItOnceTheAccountExists() {
        val taken = "taken-${System.nanoTime()}@example.com"
        // This e-mail is registered in advance so the first sign-up attempt is refused.
        newFan(taken)
        val intro = Robolectric.buildActivity(FWIntroActivity::class.java).setup().get()
        val nav = (intro.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment).navController
        intro.findViewById<View>(R.id.btnSignUp).performClick()
        // The team list is ready once its adapter is a TeamsAdapter.
        StandIn.idleUntil { intro.findViewById<RecyclerView>(R.id.recyclerView)?.adapter is TeamsAdapter }
        val teams = intro.findViewById<RecyclerView>(R.id.recyclerView)
        // Robolectric does not lay views out on its own; without measure and layout no view holder
        // exists and findViewHolderForAdapterPosition returns null.
        teams.measure(0, 0); teams.layout(0, 0, 1080, 1920)
        teams.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.layoutTeam1).performClick()
        // The picked team is kept to check the fan's membership on the server at the end.
        val team = (teams.adapter as TeamsAdapter).selectedTeam!!
        shadowOf(intro).clickMenuItem(R.id.action_next)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(R.id.loginFragment, nav.currentDestination!!.id)
        // The same login page serves sign-up, told apart by the action bar title.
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
        // The alert is dismissed next so alertText returns null until the second attempt's
        // outcome.
        assertEquals(intro.getString(R.string.auth_page_user_exists_message_for_email), alertText())
        (ShadowDialog.getLatestDialog() as AlertDialog).dismiss()

        // A fresh e-mail lets the second attempt create the account.
        intro.findViewById<EditText>(R.id.etEmail).setText("new-${System.nanoTime()}@example.com")
        intro.findViewById<View>(R.id.btnSubmit).performClick()
        var next: Intent? = null
        StandIn.idleUntil { next = shadowOf(intro).nextStartedActivity; next != null }
        assertEquals(FWDashboardActivity::class.java.name, next!!.component!!.className)
        val id = LocalStorage.from(app).getAuthUserId()!!
        // The server lists the new fan under the team picked before sign-up, with the first and
        // last names joined.
        assertTrue(runBlocking { web.getTeamFans(team.TeamID, 2) }.any { it.AuthUserID == id && it.userName == "Ann Lee" })
    }

    @Test
    fun withoutAnAccountTheDashboardSendsToTheIntro() {
        // Setup cleared the stored user id, so the dashboard has no one to show.
        val dashboard = Robolectric.buildActivity(FWDashboardActivity::class.java).setup().get()
        assertEquals(FWIntroActivity::class.java.name, shadowOf(dashboard).nextStartedActivity.component!!.className)
        assertTrue(dashboard.isFinishing)
    }

    @Test
    fun theDashboardShowsTheFanAndItsLeadersAndOpensGamePicks() {
        // An existing account id; the checks below need the server to have a name, a team and
        // leaders for it.
        LocalStorage.from(app).setAuthUserId("fw-user-02")
        val dashboard = Robolectric.buildActivity(FWDashboardActivity::class.java).setup().get()
        val userName = dashboard.findViewById<TextView>(R.id.tvUserName)
        val leaders = dashboard.findViewById<RecyclerView>(R.id.recyclerView)
        // Name and leaders load asynchronously, so the test waits for both before checking the
        // team name.
        StandIn.idleUntil { !userName.text.isNullOrEmpty() && (leaders.adapter?.itemCount ?: 0) > 0 }
        assertTrue(dashboard.findViewById<TextView>(R.id.tvTeamName).text.isNotEmpty())

        dashboard.findViewById<View>(R.id.btnUpdatePicks).performClick()
        assertEquals(FWGamePicksActivity::class.java.name, shadowOf(dashboard).nextStartedActivity.component!!.className)
        dashboard.findViewById<View>(R.id.ivUserImage).performClick()
        val edit = shadowOf(dashboard).nextStartedActivity
        assertEquals(FWEditProfileActivity::class.java.name, edit.component!!.className)
        // The user passed to the profile editor is a string extra that contains the user's id.
        assertTrue(edit.getStringExtra("EXTRA_USER")!!.contains("fw-user-02"))

        dashboard.findViewById<View>(R.id.btnTeamRankings).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // The rankings open as a fragment in the dashboard's container rather than as a new
        // activity.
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
        // Status 1 marks a game still open for picks; the check below shows other games are
        // locked.
        val open = picks.indexOfFirst { it.Status == 1 }
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        // Scrolling alone does not bind the row; a second layout creates the view holder at that
        // position.
        list.scrollToPosition(open); list.layout(0, 0, 1080, 1920)
        // Started games are locked.
        picks.indexOfFirst { it.Status != 1 }.takeIf { it >= 0 }?.let { started ->
            list.scrollToPosition(started); list.layout(0, 0, 1080, 1920)
            assertFalse(list.findViewHolderForAdapterPosition(started)!!.itemView.findViewById<View>(R.id.layoutHomeTeam).isEnabled)
            list.scrollToPosition(open); list.layout(0, 0, 1080, 1920)
        }
        // Tapping the home team area picks the home team for that game.
        list.findViewHolderForAdapterPosition(open)!!.itemView.findViewById<View>(R.id.layoutHomeTeam).performClick()

        shadowOf(activity).clickMenuItem(R.id.action_save)
        // Saving either finishes the screen or shows an error alert; waiting on both keeps a
        // failure from hanging until timeout.
        StandIn.idleUntil { activity.isFinishing || alertText() != null }
        assertNull(alertText())
        // RESULT_OK tells the caller that the picks were saved.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val game = picks[open]
        // The server's pick for that game is the home team tapped above.
        assertEquals(game.HomeTeamID, runBlocking { web.getUserGamePicks(id, 2, null) }.first { it.GameID == game.GameID }.PickTeamID)
    }

    @Test
    fun theLeadersSwitchBetweenSeasonAndWeekForTeamsAndFansWithTheWeekTheServerNames() {
        LocalStorage.from(app).setAuthUserId("fw-user-02")
        val dashboard = Robolectric.buildActivity(FWDashboardActivity::class.java).setup().get()
        val header = dashboard.findViewById<TextView>(R.id.tvLeadersHeader)
        val leaders = dashboard.findViewById<RecyclerView>(R.id.recyclerView)
        // The service's synchronous calls give the expected rows and the Week-Offset header
        // directly.
        val fanWars = RestClient.getRetrofit(app).create(FanWarsService::class.java)
        // Each leaders list has one adapter row ahead of the data, so it holds the server's count
        // plus one, and the first leader sits at position 1.
        fun shows(text: Int, rows: Int) = StandIn.idleUntil { header.text == dashboard.getString(text) && leaders.adapter?.itemCount == rows + 1 }

        shows(R.string.dashboard_top_teams_this_season, fanWars.getTeamsSeasonLeaders(2).execute().body()!!.size)
        dashboard.findViewById<RadioButton>(R.id.btnWeekSelector).performClick()
        val teamsWeek = fanWars.getTeamsWeeklyLeaders(2).execute()
        // A Week-Offset of "-1" means the server names last week, so the header reads last week;
        // any other value gives this week.
        shows(if (teamsWeek.headers()["Week-Offset"] == "-1") R.string.dashboard_top_teams_last_week else R.string.dashboard_top_teams_this_week, teamsWeek.body()!!.size)

        dashboard.findViewById<RadioButton>(R.id.btnFansSelector).performClick()
        val fansWeek = fanWars.getUsersWeeklyLeaders(2).execute()
        shows(if (fansWeek.headers()["Week-Offset"] == "-1") R.string.dashboard_top_fans_last_week else R.string.dashboard_top_fans_this_week, fansWeek.body()!!.size)
        // A tall layout makes sure the first data row has a view holder.
        leaders.measure(0, 0); leaders.layout(0, 0, 1080, 4000)
        val first = fansWeek.body()!!.first()
        val row = leaders.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals(first.userName, row.findViewById<TextView>(R.id.tvUserName).text.toString())

        dashboard.findViewById<RadioButton>(R.id.btnSeasonSelector).performClick()
        // Switching back to season keeps the fans selection, so the header shows the top fans of
        // the season.
        shows(R.string.dashboard_top_fans_this_season, fanWars.getUsersSeasonLeaders(2).execute().body()!!.size)
    }

    /** Picks the first team of row [row] on the team picker and goes on to the confirm page. */
    private fun confirmChange(select: FWSelectTeamActivity, row: Int): FWChangeTeamConfirmFragment {
        // Waits until the picker holds more than row items, so the requested row exists.
        StandIn.idleUntil { (select.findViewById<RecyclerView>(R.id.recyclerView)?.adapter?.itemCount ?: 0) > row }
        val teams = select.findViewById<RecyclerView>(R.id.recyclerView)
        teams.measure(0, 0); teams.layout(0, 0, 1080, 1920)
        teams.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<View>(R.id.layoutTeam1).performClick()
        shadowOf(select).clickMenuItem(R.id.action_next)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val nav = select.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment
        // The confirm page is a fragment of the picker's navigation host, found among its child
        // fragments.
        return nav.childFragmentManager.fragments.filterIsInstance<FWChangeTeamConfirmFragment>().single()
    }

    @Test
    fun theProfileEditorSavesTheNameAndChangesTheTeamOnceASeason() {
        val id = newFan("profile-${System.nanoTime()}@example.com")
        // The fan starts with a team, so the confirm page has a current team to compare against.
        val team = runBlocking { web.setUserTeam(id, 206, 2) }.body()!!
        LocalStorage.from(app).setAuthUserId(id)
        val dashboard = Robolectric.buildActivity(FWDashboardActivity::class.java).setup().get()
        StandIn.idleUntil { !dashboard.findViewById<TextView>(R.id.tvUserName).text.isNullOrEmpty() && !dashboard.findViewById<TextView>(R.id.tvTeamName).text.isNullOrEmpty() }
        dashboard.findViewById<View>(R.id.ivUserImage).performClick()
        // Robolectric records the started intent without creating the activity, so the editor is
        // built from that intent.
        val editIntent = shadowOf(dashboard).nextStartedActivityForResult.intent
        val edit = Robolectric.buildActivity(FWEditProfileActivity::class.java, editIntent).setup().get()

        // The team change confirms the new team against the current one.
        edit.findViewById<View>(R.id.btnChangeTeam).performClick()
        val pick = shadowOf(edit).nextStartedActivityForResult.intent
        val select = Robolectric.buildActivity(FWSelectTeamActivity::class.java, pick).setup().get()
        val confirm = confirmChange(select, 0)
        // The confirm page shows the current team first and the chosen team second.
        assertEquals(team.teamName, confirm.requireView().findViewById<TextView>(R.id.tvTeam1Name).text.toString())
        val newName = confirm.requireView().findViewById<TextView>(R.id.tvTeam2Name).text.toString()
        confirm.requireView().findViewById<View>(R.id.btnYes).performClick()
        StandIn.idleUntil { select.isFinishing }
        @Suppress("DEPRECATION")
        val changed = shadowOf(select).resultIntent.getParcelableExtra<FWTeam>(FWSelectTeamActivity.kExtraUserTeam)!!
        assertEquals(newName, changed.teamName)
        // Feeding the picker's result to the editor updates the team shown there.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).resultIntent)
        assertEquals(newName, edit.findViewById<TextView>(R.id.tvTeamName).text.toString())

        // A second change in the season is refused.
        val again = Robolectric.buildActivity(FWSelectTeamActivity::class.java, Intent(app, FWSelectTeamActivity::class.java)
            .putExtra(FWSelectTeamActivity.kExtraUserTeam, changed)).setup().get()
        // Row 1 picks a different team than the earlier change, so the refusal comes from the
        // server's once-a-season rule.
        confirmChange(again, 1).requireView().findViewById<View>(R.id.btnYes).performClick()
        StandIn.idleUntil { alertText() != null }
        assertTrue(alertText()!!.contains("already changed"))
        // A refused change keeps the picker open.
        assertFalse(again.isFinishing)

        // A name is required; saving the profile sends the new name and returns it to the dashboard.
        edit.findViewById<EditText>(R.id.etUserName).setText(" ")
        shadowOf(edit).clickMenuItem(R.id.action_save)
        // A blank name is caught on the device: a field error shows and the editor stays open.
        assertEquals(edit.getString(R.string.fw_user_name_required), edit.findViewById<EditText>(R.id.etUserName).error?.toString())
        assertFalse(edit.isFinishing)
        edit.findViewById<EditText>(R.id.etUserName).setText("Renamed Fan")
        shadowOf(edit).clickMenuItem(R.id.action_save)
        StandIn.idleUntil { edit.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(edit).resultCode)
        // The editor returns the updated user, holding the new name, to the dashboard.
        assertTrue(shadowOf(edit).resultIntent.getStringExtra("EXTRA_USER")!!.contains("Renamed Fan"))
        // The server lists the fan under the new team with the new name.
        assertTrue(runBlocking { web.getTeamFans(changed.teamId, 2) }.any { it.AuthUserID == id && it.userName == "Renamed Fan" })
        shadowOf(dashboard).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).resultIntent)
        // The dashboard takes the new name from the returned result right away.
        assertEquals("Renamed Fan", dashboard.findViewById<TextView>(R.id.tvUserName).text.toString())
        // The dashboard shows the fan's new team too.
        StandIn.idleUntil { dashboard.findViewById<TextView>(R.id.tvTeamName).text.toString() == newName }
    }
}
