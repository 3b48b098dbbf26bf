/*
 * Exposes the settings screen's preferences as properties that read from and write to LocalStorage
 * on every access, so the view model caches nothing and the next get returns what was just set.
 * deleteAlerts is the one path that reaches the server. It returns a LiveData that asks the server
 * to drop all alerts of the stored user id, clears the locally stored alert maps only when that
 * call succeeds, and emits the outcome once.
 */
package dalvilin.sports.modules.settings

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import java.util.HashMap
import java.util.LinkedList
import dalvilin.sports.storage.LocalStorage
import dalvilin.sportsdata.network.RestClient
import dalvilin.sportsdata.network.WebService
import dalvilin.sportsdata.utilities.Functions
import dalvilin.sportslib.repositories.NotificationRepository

/**
 * The settings screen's values, read from and written straight to LocalStorage.
 */
class SettingsViewModel(application: Application) : AndroidViewModel(application) {

    private val localStorage = LocalStorage.from(application)

    /** (stored value, title): "default" is the system sound, "none" is silent. */
    val soundOptions: List<Pair<String, String>> = listOf(
        Pair("default", "Default"),
        Pair("none", "None"),
    )

    /**
     * A stored null reads as "default", so a fresh install shows the system sound as selected.
     */
    var alertSound: String
        get() = localStorage.alertSound ?: "default"
        set(value) { localStorage.alertSound = value }

    var vibrate: Boolean
        get() = localStorage.isAlertVibrate
        set(value) { localStorage.isAlertVibrate = value }

    var detailedGame: Boolean
        get() = localStorage.isIncludeGameDetails
        set(value) { localStorage.isIncludeGameDetails = value }

    var keepScreenOn: Boolean
        get() = localStorage.isKeepScreenOn
        set(value) { localStorage.isKeepScreenOn = value }

    val isPremium: Boolean
        get() = localStorage.isPremium

    val userUID: String?
        get() = localStorage.userUID

    /**
     * Counts the selected league ids; when no selection is stored, the count is 0.
     */
    fun getActiveLeagues(): Int = localStorage.selectedLeagues?.size ?: 0

    fun getOddsFormat(): Int = localStorage.oddsFormat

    fun setOddsFormat(format: Int) {
        localStorage.oddsFormat = format
    }

    fun saveActiveTheme(nightMode: Int) {
        localStorage.activeTheme = nightMode
    }

    /**
     * Deletes every alert of this device on the server, then the stored alert lists; emits false
     * when the server refuses or cannot be reached.
     */
    fun deleteAlerts(): LiveData<Boolean> = liveData {
        val app = getApplication<Application>()
        val userUID = localStorage.userUID
        // Without a user id there is nothing to delete on the server, so false is emitted and no
        // network call is made.
        if (userUID == null) {
            emit(false)
            return@liveData
        }
        // An exception while building the client or making the call gives false, and so does a
        // response that is not successful. In either case the local alert lists below are left
        // untouched.
        val ok = runCatching {
            NotificationRepository(RestClient.getRetrofit(app).create(WebService::class.java))
                .deleteAllNotifications(Functions.getMetaStringValue(app, "appID"), userUID)
                .isSuccessful
        }.getOrDefault(false)
        if (ok) {
            val empty = HashMap<Int, LinkedList<Int>>()
            localStorage.notificationsGames = empty
            localStorage.notificationsTeams = empty
            localStorage.notificationsLeagues = empty
            localStorage.customTeamNotifications = empty
            localStorage.tennisMatchNotifications = empty
            localStorage.tennisPlayerNotifications = empty
            localStorage.notificationsCombatEvents = empty
            localStorage.notificationsCombatEventsMatches = empty
            localStorage.pickNotifications = HashMap()
        }
        emit(ok)
    }
}
