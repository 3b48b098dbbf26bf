/*
 * Holds Compose state for a notification settings sheet. initializeData clears four selection
 * lists and refills them from LocalStorage for either a team or a game, and for news notifications
 * starts loading the league's news sources into newsSources. The UI adds and removes ids in the
 * snapshot lists directly, and the two item builders map the league to the line choices offered.
 * initializeData must run before the lists reflect stored settings, and calling it again discards
 * any toggles made since.
 */
package dalvilin.sports.modules.notifications.settings

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import dalvilin.sports.modules.notifications.SetNotificationsCategory
import dalvilin.sports.storage.LocalStorage
import dalvilin.sportsdata.data.NewsSource
import dalvilin.sportsdata.data.Notification
import dalvilin.sportsdata.model.Game
import dalvilin.sportsdata.model.League
import dalvilin.sportsdata.network.Resource
import dalvilin.sportsdata.network.RestClient
import dalvilin.sportsdata.network.WebService

/**
 * State of NotificationSettingsBottomSheet: the choices start from what is stored for the team or
 * game and are handed back to the caller when the sheet closes.
 */
@HiltViewModel
class NotificationSettingsViewModel @Inject constructor(
    private val application: Application,
    private val localStorage: LocalStorage
) : ViewModel() {

    /**
     * Only the news branch of initializeData writes this, so for other notification types it keeps
     * its previous value, which is Loading at first.
     */
    var newsSources by mutableStateOf<Resource<List<NewsSource>>>(Resource.Loading())
        private set

    /**
     * Snapshot state lists of selected ids; Compose recomposes on each add or remove, and
     * initializeData empties and refills them.
     */
    val selectedNewsSources = mutableStateListOf<Int>()
    val selectedLineTypes = mutableStateListOf<Int>()
    val selectedLineSubTypes = mutableStateListOf<Int>()
    val selectedReminderTimes = mutableStateListOf<Int>()

    fun initializeData(category: SetNotificationsCategory, notification: Notification) {
        // If category is neither a team nor an event whose event is a Game, both ids are null and
        // all four lists stay empty.
        val teamId = (category as? SetNotificationsCategory.CategoryTeam)?.teamId
        val gameId = ((category as? SetNotificationsCategory.CategoryEvent)?.event as? Game)?.GameID

        // Clearing first keeps selections from a previously shown team or game from leaking into
        // this one.
        selectedNewsSources.clear()
        selectedLineTypes.clear()
        selectedLineSubTypes.clear()
        selectedReminderTimes.clear()
        when {
            teamId != null -> {
                localStorage.getTeamNewsSources(teamId)?.let { selectedNewsSources.addAll(it) }
                localStorage.getTeamNotificationLineTypes(teamId)?.let { selectedLineTypes.addAll(it) }
                localStorage.getTeamNotificationLineSubTypes(teamId)?.let { selectedLineSubTypes.addAll(it) }
                localStorage.getTeamNotificationReminderTimes(teamId)?.let { selectedReminderTimes.addAll(it) }
            }
            // Games have no news source selection; reminder times fall back to the stored defaults
            // when the game has none saved.
            gameId != null -> {
                localStorage.getGameNotificationLineTypes(gameId)?.let { selectedLineTypes.addAll(it) }
                localStorage.getGameNotificationLineSubTypes(gameId)?.let { selectedLineSubTypes.addAll(it) }
                (localStorage.getGameNotificationReminderTimes(gameId) ?: localStorage.getDefaultReminderTimes())
                    ?.let { selectedReminderTimes.addAll(it) }
            }
        }

        // The fetch runs in viewModelScope and is cancelled when the ViewModel is cleared; a
        // second call while one is in flight starts another request, and whichever finishes last
        // sets newsSources.
        if (notification.NotificationType == Notification.TYPE_NEWS) {
            newsSources = Resource.Loading()
            viewModelScope.launch {
                newsSources = try {
                    Resource.Success(
                        RestClient.getRetrofit(application).create(WebService::class.java)
                            .getNewsSources(category.league.LeagueID)
                    )
                } catch (e: Exception) {
                    // Any exception becomes an Error carrying its message, or a fixed text when
                    // the message is null.
                    Resource.Error(e.message ?: "error loading")
                }
            }
        }
    }

    /**
     * Line kinds (1 spread, 2 money line, 3 over/under); leagues 1 and 6 name the spread run line
     * and puck line, as in SettingsAdapter.
     */
    fun getLineSubTypeItems(category: SetNotificationsCategory): List<Pair<Int, String>> =
        when (category.league.LeagueID) {
            // List order is display order: for leagues 1 and 6 money line comes before the spread,
            // while the ids stay 1, 2 and 3.
            1 -> listOf(Pair(2, "money line"), Pair(1, "run line"), Pair(3, "over/under"))
            6 -> listOf(Pair(2, "money line"), Pair(1, "puck line"), Pair(3, "over/under"))
            else -> listOf(Pair(1, "point spread"), Pair(2, "money line"), Pair(3, "over/under"))
        }

    /**
     * 2nd-half lines, offered for sports 2 and 3 only.
     */
    fun getLineTypeItems(category: SetNotificationsCategory): List<Pair<Int, String>> {
        // Every other sport gets an empty list, so no line-type option is offered.
        val sportId = League.sportIDFromID(category.league.LeagueID)
        return if (sportId == 2 || sportId == 3) listOf(Pair(3, "include 2nd half lines")) else emptyList()
    }
}
