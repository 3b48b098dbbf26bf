/*
 * Reads the notification, league, game and team ids from the saved state, then in init fills the
 * selection lists from LocalStorage and reports readiness through dataState. dataState carries no
 * payload: Success("") only signals that newsSources and the lists can be read. For news
 * notifications readiness waits for the news source request; for any other type it is set at once.
 */
package dalvilin.sports.modules.notifications.settings

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import dalvilin.sports.storage.LocalStorage
import dalvilin.sportsdata.data.NewsSource
import dalvilin.sportsdata.data.Notification
import dalvilin.sportsdata.network.Resource
import dalvilin.sportsdata.network.RestClient
import dalvilin.sportsdata.network.WebService
import dalvilin.sportsdata.utilities.JSONObjectCreator

/**
 * State of NotificationSettingsFragment, built from the fragment's arguments.
 */
class ViewModel(application: Application, savedStateHandle: SavedStateHandle) : AndroidViewModel(application) {

    /**
     * The !! throws a NullPointerException during construction whenever createObject returns null.
     */
    val notification: Notification = JSONObjectCreator.createObject(
        savedStateHandle.get<String>(NotificationSettingsFragment.kExtraNotification), Notification::class.java)!!
    /**
     * Missing ids default to 0, which init treats as absent because it only acts on values above
     * 0.
     */
    val leagueId: Int = savedStateHandle.get<Int>(NotificationSettingsFragment.kExtraLeagueId) ?: 0
    private val gameId: Int = savedStateHandle.get<Int>(NotificationSettingsFragment.kExtraGameId) ?: 0
    private val teamId: Int = savedStateHandle.get<Int>(NotificationSettingsFragment.kExtraTeamId) ?: 0

    private val _dataState = MutableStateFlow<Resource<String>>(Resource.Loading())
    val dataState: StateFlow<Resource<String>> = _dataState

    var newsSources: List<NewsSource> = emptyList()
        private set
    val selectedNewsSources = mutableListOf<Int>()
    val lineTypes = mutableListOf<Int>()
    val lineSubTypes = mutableListOf<Int>()
    val reminderTimes = mutableListOf<Int>()

    init {
        val storage = LocalStorage.from(application)
        // A game's own settings come first; a team alert uses the team's.
        if (gameId > 0) {
            // News sources are not read for a game, and reminder times use getDefaultReminderTimes
            // when the game has none saved.
            storage.getGameNotificationLineTypes(gameId)?.let { lineTypes.addAll(it) }
            storage.getGameNotificationLineSubTypes(gameId)?.let { lineSubTypes.addAll(it) }
            (storage.getGameNotificationReminderTimes(gameId) ?: storage.getDefaultReminderTimes())?.let { reminderTimes.addAll(it) }
        } else if (teamId > 0) {
            storage.getTeamNewsSources(teamId)?.let { selectedNewsSources.addAll(it) }
            storage.getTeamNotificationLineTypes(teamId)?.let { lineTypes.addAll(it) }
            storage.getTeamNotificationLineSubTypes(teamId)?.let { lineSubTypes.addAll(it) }
            storage.getTeamNotificationReminderTimes(teamId)?.let { reminderTimes.addAll(it) }
        }

        // newsSources is assigned before dataState turns Success, so a collector that sees Success
        // reads the loaded list; on failure newsSources stays empty.
        if (notification.NotificationType == Notification.TYPE_NEWS) {
            viewModelScope.launch {
                try {
                    newsSources = RestClient.getRetrofit(application).create(WebService::class.java)
                        .getNewsSources(leagueId)
                    _dataState.value = Resource.Success("")
                } catch (e: Exception) {
                    _dataState.value = Resource.Error(e.message ?: "error loading")
                }
            }
        } else {
            // Non-news notifications need no network data, so the screen is ready right away.
            _dataState.value = Resource.Success("")
        }
    }
}
