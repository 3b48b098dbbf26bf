/*
 * Tests the alert settings and push notifications. SetNotificationsViewModel toggles send each
 * alert to the server and keep the ticked types in LocalStorage maps, keyed by league ID or team
 * ID. Other tests cover the team screen's alert sheets, which save a reminder time or a news
 * source, the leagues a tout's picks alert for, and how PushMessagingService turns a data message
 * into a notification on its category's channel. The trivia screen is checked at the end. Before
 * each test, a fixed user UID is stored, so every model and screen works with the same user.
 * Results are read from LocalStorage, from the returned Result or Boolean, and from Robolectric's
 * shadows.
 */
package dalvilin.sports.modules.notifications

import dalvilin.sports.AppTestRunner
import android.app.NotificationManager
import android.content.Context
import android.view.View
import android.widget.TextView
import com.google.firebase.messaging.RemoteMessage
import dalvilin.sports.R
import dalvilin.sports.StandIn
import dalvilin.sports.activities.GameActivity
import dalvilin.sports.modules.event.tennis.TennisMatchActivity
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import dalvilin.sports.modules.notifications.list.NotificationsListActivity
import dalvilin.sports.modules.notifications.list.NotificationsListActivityViewModel
import dalvilin.sports.modules.notifications.push.PushMessagingService
import dalvilin.sports.modules.notifications.tout.ToutNotificationsViewModel
import dalvilin.sports.runLauncher
import dalvilin.sports.modules.trivia.TriviaActivity
import dalvilin.sports.storage.LocalStorage
import dalvilin.sportsdata.model.League
import dalvilin.sportsdata.network.RestClient
import dalvilin.sportsdata.network.WebService
import dalvilin.sportslib.picks.picks.PicksActivity
import dalvilin.sportslib.repositories.NotificationRepository
import kotlinx.coroutines.runBlocking
import android.content.Intent
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import dalvilin.sports.activities.SetNotificationsActivity
import dalvilin.sports.fragments.SetNotificationsFragment
import dalvilin.sports.modules.notifications.settings.NotificationSettingsFragment
import dalvilin.sports.modules.team.TeamActivity
import dalvilin.sportsdata.utilities.Functions
import dalvilin.sportslib.repositories.LeagueRepository
import dalvilin.sportslib.utils.ApplicationUtils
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

@RunWith(AppTestRunner::class)
class AlertsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val storage get() = LocalStorage.from(app)

    @Before
    fun startServer() {
        StandIn.start()
        StandIn.stopAnimations()
        // Stored before each test, so every model and screen created afterwards reads this UID
        // from LocalStorage.
        storage.userUID = "t3-device"
    }

    /**
     * Each call builds a new model over the same storage, so a later model can only see what an
     * earlier one saved to storage.
     */
    private fun model() = SetNotificationsViewModel(app, storage,
        NotificationRepository(RestClient.getRetrofit(app).create(WebService::class.java)))

    /**
     * League ID 2 with sport ID 2. Storage keys the league's alerts by this ID 2.
     */
    private val nfl = League().apply { LeagueID = 2; SportID = 2 }

    @Test
    fun leagueAndTeamAlertsTickAndUntickThroughTheServerAndStorage() = runBlocking {
        val league = SetNotificationsCategory.CategoryLeague(nfl)
        // The model loads its entries for the league before any toggle. The test then uses the
        // type of the first entry.
        val first = model().apply { initializeUserNotifications(league) }
        val type = first.notifications.first().NotificationType
        // The toggle reports a Result. On success, LocalStorage maps league 2 to a list holding
        // just that type.
        assertTrue(first.toggleNotificationEntry(league, first.notifications.first(), true).isSuccess)
        assertEquals(listOf(type), storage.notificationsLeagues[2])

        // A screen opened later shows the tick from storage, and unticking it removes the league.
        val second = model().apply { initializeUserNotifications(league) }
        assertTrue(second.notifications.first { it.NotificationType == type }.On)
        // Unticking the only ticked type removes key 2 from the map altogether instead of leaving
        // an empty list.
        assertTrue(second.toggleNotificationEntry(league, second.notifications.first(), false).isSuccess)
        assertNull(storage.notificationsLeagues[2])

        val team = SetNotificationsCategory.CategoryTeam(nfl, 203, "Team 203")
        val teamModel = model().apply { initializeUserNotifications(team) }
        assertTrue(teamModel.toggleNotificationEntry(team, teamModel.notifications.first(), true).isSuccess)
        // Team alerts go into their own map, keyed by team ID 203 and not by the league.
        assertEquals(listOf(teamModel.notifications.first().NotificationType), storage.notificationsTeams[203])

        // The alerts overview lists the team under its name from the server, with its count.
        val more = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        NotificationsListActivity.launch(more, nfl)
        // Opens the activity from the intent that launch() started from the plain host activity.
        val list = Robolectric.buildActivity(NotificationsListActivity::class.java, shadowOf(more).nextStartedActivity).setup().get()
        // ViewModelProvider given the list activity returns the same view model instance the
        // activity itself uses, so this reads the screen's own groups.
        val overview = ViewModelProvider(list)[NotificationsListActivityViewModel::class.java]
        // The wait ends when the Teams group's only entry has a title other than the local "Team
        // 203", which shows the name came from the server.
        StandIn.idleUntil { overview.notificationGroups.any { g -> g.title == "Teams" && g.items.single().title != "Team 203" } }
        // The count is 1 because only one alert type was ticked for team 203.
        assertEquals(1, overview.notificationGroups.first { it.title == "Teams" }.items.single().count)
    }

    private fun rows(list: RecyclerView): List<View> {
        // The RecyclerView only creates rows after being measured and laid out. Fixing it at 1080
        // by 8000 pixels gets rows attached, and only attached rows are returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 8000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * first() throws if no laid-out row has this title, so a missing row fails the test right
     * here.
     */
    private fun row(list: RecyclerView, title: String) =
        rows(list).first { it.findViewById<TextView>(R.id.tvTitle)?.text?.toString() == title }

    @Test
    fun aTeamAlertsSettingsSheetSavesTheTickedReminderAndNewsSourceAndTurnsTheAlertOn() {
        val leagues = runBlocking {
            // Fetches the leagues with the app's ID from its metadata, its version and its build
            // number. Any missing value is sent as an empty string.
            LeagueRepository(RestClient.getRetrofit(app).create(WebService::class.java)).getLeagues(
                Functions.getMetaStringValue(app, "appID") ?: "", ApplicationUtils.getAppVersion(app) ?: "", ApplicationUtils.getAppBuild(app))
        }
        storage.setLeagues(leagues)
        // The team screen's bell opens the team's alerts.
        val team = Robolectric.buildActivity(TeamActivity::class.java, Intent(app, TeamActivity::class.java)
            .putExtra("teamID", 204).putExtra("teamName", "Team 204").putExtra("leagueID", 2)).setup().get()
        // The bell starts SetNotificationsActivity for a result. That intent is then used to build
        // the activity.
        shadowOf(team).clickMenuItem(R.id.actionSetAlerts)
        val alerts = Robolectric.buildActivity(SetNotificationsActivity::class.java, shadowOf(team).nextStartedActivityForResult.intent).setup()
        // Looks up the fragment again on each call, and single() requires exactly one
        // SetNotificationsFragment.
        fun screen() = alerts.get().supportFragmentManager.fragments.filterIsInstance<SetNotificationsFragment>().single()

        // An alert with settings that is off opens its settings sheet.
        fun open(title: Int) {
            row(screen().requireView().findViewById(android.R.id.list), app.getString(title)).performClick()
            // Runs the pending work on the main looper, so the settings sheet that the click opens
            // is added before tick looks for it.
            shadowOf(android.os.Looper.getMainLooper()).idle()
        }
        fun tick(option: String): NotificationSettingsFragment {
            // The sheet is a child of the alerts fragment, so it is found in that fragment's own
            // childFragmentManager.
            val sheet = screen().childFragmentManager.fragments.filterIsInstance<NotificationSettingsFragment>().single()
            val options = sheet.requireView().findViewById<RecyclerView>(R.id.recyclerView)
            // The sheet's options can load after it appears, so the click waits until an option
            // row has this title.
            StandIn.idleUntil { rows(options).any { it.findViewById<TextView>(R.id.tvTitle)?.text?.toString() == option } }
            row(options, option).performClick()
            return sheet
        }

        open(R.string.notification_type_reminder)
        // The sheet is dismissed after the tick. The test then expects team 204's list to gain
        // type 82, with 30 stored as its reminder time.
        tick("30 minutes").dismiss()
        StandIn.idleUntil { storage.notificationsTeams[204]?.contains(82) == true }
        assertEquals(listOf(30), storage.getTeamNotificationReminderTimes(204))

        // The first news source the server lists for league 2. The news sheet must offer it by
        // name, and storage must save its ID.
        val source = runBlocking { RestClient.getRetrofit(app).create(WebService::class.java).getNewsSources(2) }.first()
        open(R.string.notification_type_news)
        tick(source.Name).dismiss()
        StandIn.idleUntil { storage.notificationsTeams[204]?.contains(56) == true }
        assertEquals(listOf(source.NewsSourceID), storage.getTeamNewsSources(204))

    }

    @Test
    fun anAlertTheServerRefusesIsUntickedAndNotStored() = runBlocking {
        // Team 999 is one the server refuses, as the failed result below shows.
        val unknown = SetNotificationsCategory.CategoryTeam(nfl, 999, "No team")
        val model = model().apply { initializeUserNotifications(unknown) }
        assertTrue(model.toggleNotificationEntry(unknown, model.notifications.first(), true).isFailure)
        // After a refused toggle, the entry is back to off and team 999 has no entry in storage.
        assertFalse(model.notifications.first().On)
        assertNull(storage.notificationsTeams[999])
    }

    @Test
    fun toutPickAlertsSaveTheTickedLeaguesAndARefusedSaveStoresNothing() = runBlocking {
        runLauncher()
        // Starts from an empty map, so tout 9 has no saved picks from an earlier test.
        storage.pickNotifications = HashMap()
        val repository = NotificationRepository(RestClient.getRetrofit(app).create(WebService::class.java))
        val tout = ToutNotificationsViewModel(storage, repository).apply { initializeLeagues(9, nfl) }
        // While nothing is saved for a tout, every league starts ticked.
        assertEquals(tout.allLeagues.map { it.LeagueID }, tout.selectedLeagues.toList()) // none saved: all ticked
        tout.toggleLeague(tout.allLeagues.first { it.LeagueID == 4 }, false)
        assertTrue(tout.saveNotifications(9))
        // After league 4 is unticked and the save succeeds, storage holds every league ID except
        // 4.
        assertEquals(tout.allLeagues.map { it.LeagueID } - 4, storage.getPickNotificationsForTout(9))

        val unknown = ToutNotificationsViewModel(storage, repository).apply { initializeLeagues(9999, nfl) }
        // The save is refused for tout 9999, so it reports false and storage keeps no leagues for
        // that tout.
        assertFalse(unknown.saveNotifications(9999))
        assertTrue(storage.getPickNotificationsForTout(9999).isEmpty())
    }

    @Test
    fun aPushOpensTheGameMatchOrToutPicksOnItsCategorysChannel() {
        val service = Robolectric.buildService(PushMessagingService::class.java).create().get()
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Hands the service a data-only RemoteMessage directly and then fetches the notification
        // posted under the given ID.
        fun push(id: Int, data: Map<String, String>): android.app.Notification {
            service.onMessageReceived(RemoteMessage.Builder("t3@fcm").setData(data).build())
            return shadowOf(manager).getNotification(id)
        }
        // The saved intent of the notification's content PendingIntent is the screen that a tap on
        // the notification opens.
        fun opens(n: android.app.Notification) = shadowOf(n.contentIntent).savedIntent

        // The notification is fetched by 1234, the same number as gameID. The tennis and tout
        // pushes below are fetched by their notificationID.
        val game = push(1234, mapOf("category" to "game", "leagueID" to "2", "gameID" to "1234", "title" to "NFL", "text" to "Final"))
        assertEquals("game_notifications", game.channelId)
        assertEquals(GameActivity::class.java.name, opens(game).component!!.className)
        assertEquals(1234, opens(game).getIntExtra("gameID", 0))

        val match = push(9, mapOf("category" to "tennis_match", "leagueID" to "55", "matchID" to "77", "notificationID" to "9"))
        assertEquals("tennis_match_notifications", match.channelId)
        assertEquals(TennisMatchActivity::class.java.name, opens(match).component!!.className)

        // A tout pick push must open PicksActivity, with the tout's ID 9 carried under "toutID".
        val picks = push(10, mapOf("category" to "tout_pick", "toutID" to "9", "toutName" to "Inside Edge", "notificationID" to "10"))
        assertEquals("tout_pick_notifications", picks.channelId)
        assertEquals(PicksActivity::class.java.name, opens(picks).component!!.className)
        assertEquals(9, opens(picks).getIntExtra("toutID", 0))
    }

    @Test
    fun triviaShowsAQuestionItsAnswerAndTheNextQuestion() {
        val activity = Robolectric.buildActivity(TriviaActivity::class.java).setup().get()
        val question = activity.findViewById<TextView>(R.id.tvQuestion)
        // The question loads asynchronously, so the test waits for text before pressing any
        // button.
        StandIn.idleUntil { question.text.isNotEmpty() }

        activity.findViewById<View>(R.id.btnShowAnswer).performClick()
        assertTrue(activity.findViewById<TextView>(R.id.tvAnswer).text.isNotEmpty())
        activity.findViewById<View>(R.id.btnNextQuestion).performClick()
        // Moving to the next question clears the answer right away, and the new question text then
        // arrives asynchronously.
        assertTrue(activity.findViewById<TextView>(R.id.tvAnswer).text.isEmpty())
        StandIn.idleUntil { question.text.isNotEmpty() }
    }
}
