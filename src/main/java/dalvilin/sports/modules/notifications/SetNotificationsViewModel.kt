/*
 * Drives an alert-settings screen for one category (a game or tennis match, a team, a league, a
 * custom team or a tennis player) and keeps three copies of the user's choices in step: the
 * Compose-observed notifications list, the server, and the per-id maps in LocalStorage.
 * initializeUserNotifications must run first for the same category, because it loads the
 * category's whole stored map into userNotificationsMap and aliases the current id's list as
 * userNotifications, which every toggle later edits and writes back. Each toggle flips the screen
 * state at once, calls the repository or REST service on Dispatchers.IO, reverts the flip if that
 * throws, and only then updates and persists the local map.
 */
package dalvilin.sports.modules.notifications

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.LinkedList
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import dalvilin.sports.R
import dalvilin.sports.storage.LocalStorage
import dalvilin.sportsdata.data.Notification
import dalvilin.sportsdata.model.Game
import dalvilin.sportsdata.model.TennisMatch
import dalvilin.sportsdata.network.RestClient
import dalvilin.sportsdata.network.services.PushNotificationsService
import dalvilin.sportsdata.utilities.Functions
import dalvilin.sportslib.repositories.NotificationRepository

/**
 * Hilt supplies the Application (used for strings and the Retrofit client), LocalStorage and
 * NotificationRepository; nothing here is torn down in onCleared.
 */
@HiltViewModel
class SetNotificationsViewModel @Inject constructor(private val application: Application,
                                                    internal val localStorage: LocalStorage,
                                                    internal val notificationRepository: NotificationRepository):
    ViewModel() {

    /**
     * The alerts shown for the current category; only toggleNotification and
     * initializeUserNotifications replace it, and each replacement is a new list so Compose
     * observers recompose.
     */
    var notifications by mutableStateOf<List<Notification>>(emptyList())
        private set

    /**
     * The whole stored map for the current category kind, keyed by league, team, player, game or
     * match id, with values that are lists of NotificationType numbers; it is replaced on each
     * initializeUserNotifications call and written back in full on every save.
     */
    private var userNotificationsMap = HashMap<Int, LinkedList<Int>>()
    /**
     * The selection for the current id; when that id already had stored alerts, this is the same
     * LinkedList object held in userNotificationsMap, so add and remove edit the map entry
     * directly.
     */
    private var userNotifications = LinkedList<Int>()

    /**
     * Read once at construction and passed to the league, team and game calls; the custom-team and
     * player calls do not take it.
     */
    internal val appId = Functions.getMetaStringValue(application, "appID")
    /**
     * Captured once at construction, so a later change to localStorage.userUID is not seen by this
     * instance.
     */
    internal val userUID = localStorage.userUID

    /**
     * Builds the sentence above the alert list; singular or plural wording and the "match" or
     * "game" substring are picked by league.isSoccerOrTennis().
     */
    fun getHeaderTitle(category: SetNotificationsCategory): String {
        val league = category.league
        var headerTitle: String? = null
        when (category) {
            is SetNotificationsCategory.CategoryEvent -> headerTitle =
                String.format(
                    application.getString(R.string.set_notifications_fragment_checked_alerts),
                    if (league.isSoccerOrTennis()) application.getString(R.string.match_substring) else application.getString(R.string.game_substring)
                )
            is SetNotificationsCategory.CategoryTeam -> headerTitle =
                String.format(
                    application.getString(R.string.set_notifications_fragment_checked_alerts_all),
                    category.teamName,
                    if (league.isSoccerOrTennis()) application.getString(R.string.matches_substring) else application.getString(R.string.games_substring)
                )
            is SetNotificationsCategory.CategoryLeague -> {
                // Only SportID 1 to 6 get a title; for example a league with SportID 7 falls
                // through, headerTitle stays null, and the method returns "".
                when (league.SportID) {
                    1, 2, 3, 4, 5, 6 ->
                        headerTitle =
                            String.format(
                                application.getString(R.string.set_notifications_fragment_checked_alerts_all),
                                league.Name,
                                if (league.isSoccerOrTennis()) application.getString(R.string.matches_substring) else application.getString(R.string.games_substring)
                            )
                }
            }
            is SetNotificationsCategory.CategoryCustomTeam ->
                headerTitle =
                    application.getString(R.string.set_notifications_custom_description)
            is SetNotificationsCategory.CategoryPlayer -> if (league.SportID == 6)
                // Only player categories whose league has SportID 6 get a title, and this text is
                // a fixed English string rather than a string resource.
                headerTitle =
                    String.format("selected alerts will be sent for all %s matches",
                        category.playerName)
        }

        // Every unmatched case ends as an empty string, so callers never receive null.
        return headerTitle ?: ""
    }

    /**
     * Loads the alerts offered for the category and league, then looks up which of them the user
     * stored earlier for this specific id.
     */
    fun initializeUserNotifications(category: SetNotificationsCategory) {
        // The list is replaced before the stored choices are applied, so any earlier toggles on
        // this instance are dropped from the screen.
        notifications = Notification.notificationsByCategory(category.category, category.league.LeagueID)

        var userNotificationsFromMemory: LinkedList<Int>? = null

        when (category) {
            is SetNotificationsCategory.CategoryEvent -> {
                // Tennis matches and games keep separate maps, both keyed by the event's own id
                // (MatchID or GameID).
                when(val event = category.event) {
                    is TennisMatch -> {
                        userNotificationsMap = localStorage.getTennisMatchNotifications()
                        userNotificationsFromMemory = userNotificationsMap[event.MatchID]
                    }
                    is Game -> {
                        userNotificationsMap = localStorage.getNotificationsGames()
                        userNotificationsFromMemory = userNotificationsMap[event.GameID]
                    }
                }
            }
            is SetNotificationsCategory.CategoryTeam -> {
                userNotificationsMap = localStorage.getNotificationsTeams()
                userNotificationsFromMemory = userNotificationsMap[category.teamId]
            }
            is SetNotificationsCategory.CategoryLeague -> {
                userNotificationsMap = localStorage.getNotificationsLeagues()
                userNotificationsFromMemory = userNotificationsMap[category.league.LeagueID]
            }
            is SetNotificationsCategory.CategoryCustomTeam -> {
                userNotificationsMap = localStorage.getCustomTeamNotifications()
                userNotificationsFromMemory = userNotificationsMap[category.teamId]
            }
            is SetNotificationsCategory.CategoryPlayer -> {
                userNotificationsMap = localStorage.getTennisPlayerNotifications()
                userNotificationsFromMemory = userNotificationsMap[category.playerId]
            }
        }

        // An id with no stored entry starts with a fresh empty list that is not yet in the map;
        // saveNotifications or toggleEventNotification puts it there once it becomes non-empty.
        userNotifications = userNotificationsFromMemory ?: LinkedList()

        // Only matching entries are set On; entries the user never chose keep whatever On value
        // notificationsByCategory gave them. For example, stored [3, 7] with offered types 3, 5
        // and 7 sets 3 and 7 to On.
        userNotificationsFromMemory?.let {
            for (notification in notifications) {
                if (it.contains(notification.NotificationType))
                    notification.On = true
            }
        }
    }

    /**
     * Returns true only after both the server call and the local save succeed; on false, the
     * screen entry has been flipped back to !checked.
     */
    suspend fun toggleLeagueNotification(category: SetNotificationsCategory.CategoryLeague, notification: Notification, checked: Boolean): Boolean {
        // Flipped before the network call so the switch moves immediately; the catch blocks below
        // undo it.
        this.toggleNotification(category, notification, checked)
        try {
            withContext(Dispatchers.IO) {
                if (checked)
                    notificationRepository.addLeagueNotification(appId, userUID, category.league.LeagueID, notification.NotificationType)
                else
                    notificationRepository.deleteLeagueNotification(appId, userUID, category.league.LeagueID, notification.NotificationType)
            }
        }
        catch (ex: Exception) {
            // Reverting keeps the switch consistent with the server when the add or delete call
            // throws.
            this.toggleNotification(category, notification, !checked)
            return false
        }
        // Runs only after a successful server call, so the local map never records an alert the
        // server refused with an exception.
        try {
            if (checked)
                userNotifications.add(notification.NotificationType)
            else
                userNotifications.remove(notification.NotificationType)
            saveNotifications(category)
            return true
        }
        catch (ex: Exception) {
            this.toggleNotification(category, notification, !checked)
            return false
        }
    }

    /**
     * The optional lists are sent only when turning a team alert on; the delete call ignores them.
     * Callers such as saveTeamNewsSources pass just the list they edited.
     */
    suspend fun toggleTeamNotification(category: SetNotificationsCategory.CategoryTeam,
                                       notification: Notification,
                                       checked: Boolean,
                                       newsSources: List<Int>? = null,
                                       lineTypes: List<Int>? = null,
                                       lineSubTypes: List<Int>? = null,
                                       reminderTimes: List<Int>? = null ): Boolean {
        // Optimistic flip; reverted below on an exception or on a non-successful HTTP response.
        this.toggleNotification(category, notification, checked)
        try {
            val response = withContext(Dispatchers.IO) {
                if (checked)
                    notificationRepository.addTeamNotification(appId, userUID, category.teamId, notification.NotificationType, newsSources, lineSubTypes, lineTypes, reminderTimes)
                else
                    notificationRepository.deleteTeamNotification(appId, userUID, category.teamId, notification.NotificationType)
            }
            // A refused change comes back as a response, not an exception.
            if (!response.isSuccessful) throw Exception("HTTP ${response.code()}")
        }
        catch (err: Exception) {
            this.toggleNotification(category, notification, !checked)
            return false
        }
        // Local persistence follows the server result; an empty list after remove makes
        // saveNotifications drop the team id from the map.
        try {
            if (checked)
                userNotifications.add(notification.NotificationType)
            else
                userNotifications.remove(notification.NotificationType)
            saveNotifications(category)
            return true
        }
        catch (ex: Exception) {
            this.toggleNotification(category, notification, !checked)
            return false
        }
    }

    /**
     * Stores the chosen sources locally first, then lets the list decide the outcome: an empty
     * list turns the alert off, a non-empty list turns an off alert on with those sources, and an
     * already-on alert only has its settings updated.
     */
    suspend fun saveTeamNewsSources(category: SetNotificationsCategory.CategoryTeam,
                                    notification: Notification,
                                    newsSources: List<Int> ): Boolean {
        // Written before any network call, so the local sources change even when the server call
        // later fails.
        localStorage.setTeamNewsSources(newsSources, category.teamId)
        if (newsSources.isEmpty())
            return toggleTeamNotification(category, notification, false)
        else if (!notification.On)
            // Example: the alert is off and the user picks sources [1, 4], so the alert is added
            // on the server together with [1, 4] instead of being added and then updated.
            return toggleTeamNotification(category, notification, true, newsSources)
        // The alert was already on, so only its settings are updated on the server; the on/off
        // state and the local map stay as they are.
        try {
            withContext(Dispatchers.IO) {
                notificationRepository.updateTeamNotificationSettings(appId, userUID, category.teamId, notification.NotificationType, newsSources)
            }
        }
        catch (err: Exception) {
            // No screen state was flipped on this path, so a failure only reports false.
            return false
        }
        return true
    }

    /**
     * Same three-way rule as saveTeamNewsSources, but the on/off decision rests on lineSubTypes
     * alone; lineTypes is stored and sent but never checked for emptiness.
     */
    suspend fun saveNotificationLineTypes(category: SetNotificationsCategory,
                                          notification: Notification,
                                          lineTypes: List<Int>,
                                          lineSubTypes: List<Int> ): Boolean {
        // Any non-team category returns false before anything is stored or sent.
        if (category !is SetNotificationsCategory.CategoryTeam) return false

        localStorage.setTeamNotificationLineTypes(category.teamId, lineTypes)

        localStorage.setTeamNotificationLineSubTypes(category.teamId, lineSubTypes)

        // Example: lineTypes [2] with lineSubTypes [] still turns the alert off.
        if (lineSubTypes.isEmpty())
            return toggleTeamNotification(category, notification, false)
        else if (!notification.On)
            return toggleTeamNotification(category, notification, true, lineTypes = lineTypes, lineSubTypes = lineSubTypes)
        // Already on: both lists go to the server as named arguments, leaving the other settings
        // arguments at their defaults.
        try {
            withContext(Dispatchers.IO) {
                notificationRepository.updateTeamNotificationSettings(
                    appId,
                    userUID,
                    category.teamId,
                    notification.NotificationType,
                    lineSubTypes = lineSubTypes,
                    lineTypes = lineTypes)
            }
        }
        catch (err: Exception) {
            return false
        }
        return true
    }

    /**
     * Same rule again for reminder times: an empty list turns the alert off, a list sent with an
     * off alert turns it on, and otherwise only the settings are updated.
     */
    suspend fun saveReminderTimes(category: SetNotificationsCategory,
                                  notification: Notification,
                                  reminderTimes: List<Int> ): Boolean {
        // Non-team categories return false without touching storage.
        if (category !is SetNotificationsCategory.CategoryTeam) return false

        // Saved locally before the server is contacted, as in the other settings savers.
        localStorage.setTeamNotificationReminderTimes(category.teamId, reminderTimes)

        if (reminderTimes.isEmpty())
            return toggleTeamNotification(category, notification, false)
        else if (!notification.On)
            // reminderTimes is passed by name because toggleTeamNotification takes newsSources,
            // lineTypes and lineSubTypes before it.
            return toggleTeamNotification(category, notification, true, reminderTimes = reminderTimes)
        try {
            withContext(Dispatchers.IO) {
                notificationRepository.updateTeamNotificationSettings(appId, userUID, category.teamId, notification.NotificationType, reminderTimes = reminderTimes)
            }
        }
        catch (err: Exception) {
            return false
        }
        return true
    }

    /**
     * Same flow as the team toggle (optimistic flip, HTTP status check, local save), but the
     * custom-team repository calls take no appId.
     */
    suspend fun toggleCustomTeamNotification(category: SetNotificationsCategory.CategoryCustomTeam,
                                             notification: Notification,
                                             checked: Boolean): Boolean {
        this.toggleNotification(category, notification, checked)
        try {
            val response = withContext(Dispatchers.IO) {
                if (checked)
                    notificationRepository.addCustomTeamNotification(userUID, category.teamId, notification.NotificationType)
                else
                    notificationRepository.deleteCustomTeamNotification(userUID, category.teamId, notification.NotificationType)
            }
            // A refused change comes back as a response, not an exception.
            if (!response.isSuccessful) throw Exception("HTTP ${response.code()}")
        }
        catch (err: Exception) {
            this.toggleNotification(category, notification, !checked)
            return false
        }
        try {
            if (checked)
                userNotifications.add(notification.NotificationType)
            else
                userNotifications.remove(notification.NotificationType)
            saveNotifications(category)
            return true
        }
        catch (ex: Exception) {
            this.toggleNotification(category, notification, !checked)
            return false
        }
    }

    /**
     * Same flow as the league toggle, with the tennis-player repository calls and an extra odds
     * argument on add.
     */
    suspend fun togglePlayerNotification(category: SetNotificationsCategory.CategoryPlayer,
                                         notification: Notification,
                                         checked: Boolean): Boolean {
        this.toggleNotification(category, notification, checked)
        try {
            withContext(Dispatchers.IO) {
                if (checked) {
                    // Stays null for every alert type other than 76, so only that add call sends
                    // an odds format.
                    var oddsType: Int? = null
                    // the odds alert carries the user's odds format (2 stays 2, anything else is sent as 1)
                    if (notification.NotificationType == 76)
                        if (localStorage.getOddsFormat() == 2)
                            oddsType = 2
                        else
                            oddsType = 1
                    notificationRepository.addTennisPlayerNotification(userUID, category.playerId, notification.NotificationType, oddsType)
                } else
                    notificationRepository.deleteTennisPlayerNotification(userUID, category.playerId, notification.NotificationType)
            }
        }
        catch (err: Exception) {
            this.toggleNotification(category, notification, !checked)
            return false
        }
        // After the server accepts the change, saveNotifications writes the updated player map.
        try {
            if (checked)
                userNotifications.add(notification.NotificationType)
            else
                userNotifications.remove(notification.NotificationType)
            saveNotifications(category)
            return true
        }
        catch (ex: Exception) {
            this.toggleNotification(category, notification, !checked)
            return false
        }
    }

    /**
     * Ticks or unticks one alert of any category; a refused change comes back as a failure.
     */
    suspend fun toggleNotificationEntry(category: SetNotificationsCategory, notification: Notification, checked: Boolean): Result<Unit> {
        // The when is used as an expression without an else branch, so it must cover every
        // category subtype; a new subtype needs a branch here.
        val ok = when (category) {
            is SetNotificationsCategory.CategoryLeague -> toggleLeagueNotification(category, notification, checked)
            is SetNotificationsCategory.CategoryTeam -> toggleTeamNotification(category, notification, checked)
            is SetNotificationsCategory.CategoryCustomTeam -> toggleCustomTeamNotification(category, notification, checked)
            is SetNotificationsCategory.CategoryPlayer -> togglePlayerNotification(category, notification, checked)
            is SetNotificationsCategory.CategoryEvent -> toggleEventNotification(category, notification, checked)
        }
        // Collapses each toggle's Boolean into a Result, so the caller gets one fixed user-facing
        // message and not the underlying exception.
        return if (ok) Result.success(Unit) else Result.failure(Exception("The alert could not be changed. Please try again."))
    }

    /**
     * Game and tennis-match alerts: same flip, server call, then local save as the other toggles,
     * stored per GameID / MatchID.
     */
    suspend fun toggleEventNotification(category: SetNotificationsCategory.CategoryEvent,
                                        notification: Notification,
                                        checked: Boolean): Boolean {
        // Optimistic flip, as in the other toggles.
        this.toggleNotification(category, notification, checked)
        val event = category.event
        try {
            withContext(Dispatchers.IO) {
                // A Retrofit service is created for each toggle, and call.execute() blocks, which
                // is why the whole request runs inside Dispatchers.IO.
                val service = RestClient.getRetrofit(application).create(PushNotificationsService::class.java)
                // Tennis matches send the user's odds format unchanged; games send it as the last
                // argument, with null for the four settings lists.
                val call = if (event is TennisMatch) {
                    if (checked)
                        service.addTennisMatchNotification(userUID, event.MatchID, notification.NotificationType, localStorage.getOddsFormat())
                    else
                        service.deleteTennisMatchNotification(userUID, event.MatchID, notification.NotificationType)
                } else {
                    // Any event that is not a TennisMatch is treated as a Game; a cast failure
                    // here is caught below and reverts the flip.
                    val gameId = (event as Game).GameID
                    if (checked)
                        service.addGameNotification(appId, userUID, gameId, notification.NotificationType, null, null, null, null, localStorage.getOddsFormat())
                    else
                        service.deleteGameNotification(appId, userUID, gameId, notification.NotificationType)
                }
                val response = call.execute()
                // A non-successful HTTP status is turned into an exception so it shares the
                // rollback path.
                if (!response.isSuccessful) throw Exception("HTTP ${response.code()}")
            }
        }
        catch (err: Exception) {
            this.toggleNotification(category, notification, !checked)
            return false
        }
        // Saved here rather than through saveNotifications, whose CategoryEvent branch does
        // nothing.
        if (checked)
            userNotifications.add(notification.NotificationType)
        else
            userNotifications.remove(notification.NotificationType)
        val id = if (event is TennisMatch) event.MatchID else (event as Game).GameID
        // An empty selection removes the event id, so the stored map never holds empty lists,
        // matching saveNotifications.
        if (userNotifications.isNotEmpty()) userNotificationsMap[id] = userNotifications else userNotificationsMap.remove(id)
        if (event is TennisMatch) localStorage.setTennisMatchNotifications(userNotificationsMap) else localStorage.setNotificationsGames(userNotificationsMap)
        return true
    }

    /**
     * Replaces the entry with the same NotificationType by a new Notification set to checked, then
     * publishes a new list. The entry must be present: if nothing matches, index stays -1 and the
     * assignment throws IndexOutOfBoundsException, which the toggles do not catch because they
     * call this before their try blocks.
     */
    private fun toggleNotification(category: SetNotificationsCategory, notification: Notification, checked: Boolean) {
        var index = -1
        for ((counter, not) in notifications.withIndex()) {
            if (not.NotificationType == notification.NotificationType) {
                index = counter
                break
            }
        }

        val newNotifications = notifications.toMutableList()

        // A fresh object, rather than setting On on the existing one, gives Compose a changed
        // element in the new list.
        val newNotification = Notification(notification.NotificationType, category.category, category.league.LeagueID)

        newNotification.On = checked

        newNotifications[index] = newNotification

        // Assigning a new list through the state-backed setter is what notifies observers; editing
        // the old list would not.
        notifications = newNotifications
    }

    /**
     * Puts userNotifications under the category's id, or removes the id when the list is empty,
     * then writes the whole map to the storage slot for that category kind; it assumes
     * userNotificationsMap was loaded by initializeUserNotifications for the same kind.
     */
    private fun saveNotifications(category: SetNotificationsCategory) {
        when (category) {
            is SetNotificationsCategory.CategoryLeague -> {
                if (userNotifications.isNotEmpty()) // if the new list isn't empty, add/update the entry
                    userNotificationsMap[category.league.LeagueID] = userNotifications
                else // if the new list empty, remove the league
                    userNotificationsMap.remove(category.league.LeagueID)
                localStorage.setNotificationsLeagues(userNotificationsMap)
            }
            is SetNotificationsCategory.CategoryTeam -> {
                if (userNotifications.isNotEmpty()) // if the new list isn't empty, add/update the entry
                    userNotificationsMap[category.teamId] = userNotifications
                else // if the new list empty, remove the team
                    userNotificationsMap.remove(category.teamId)
                localStorage.setNotificationsTeams(userNotificationsMap)
            }
            is SetNotificationsCategory.CategoryCustomTeam -> {
                if (userNotifications.isNotEmpty()) // if the new list isn't empty, add/update the entry
                    userNotificationsMap[category.teamId] = userNotifications
                else // if the new list empty, remove the team
                    userNotificationsMap.remove(category.teamId)
                localStorage.setCustomTeamNotifications(userNotificationsMap)
            }
            is SetNotificationsCategory.CategoryPlayer -> {
                if (userNotifications.isNotEmpty()) // if the new list isn't empty, add/update the entry
                    userNotificationsMap[category.playerId] = userNotifications
                else // if the new list empty, remove the player
                    userNotificationsMap.remove(category.playerId)
                localStorage.setTennisPlayerNotifications(userNotificationsMap)
            }

            // matches and games have no global user defaults to save
            is SetNotificationsCategory.CategoryEvent -> {}
        }

    }
}
