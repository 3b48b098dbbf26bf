package dalvilin.sports.modules.dashboard.alerts

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import dalvilin.sports.activities.GameActivity
import dalvilin.sports.storage.LocalStorage
import dalvilin.sportsdata.data.SentNotification
import dalvilin.sportsdata.model.League
import dalvilin.sportsdata.network.Resource
import dalvilin.sportsdata.utilities.Functions
import dalvilin.sportslib.repositories.NotificationRepository

/**
 * The alerts the server has sent to this device, newest first.
 */
@HiltViewModel
class AlertsPageViewModel @Inject constructor(
    application: Application,
    private val localStorage: LocalStorage,
    private val notificationRepository: NotificationRepository
) : ViewModel() {

    private val appId = Functions.getMetaStringValue(application, "appID") ?: ""

    var notifications by mutableStateOf<Resource<List<SentNotification>>>(Resource.Loading())
        private set

    /** Loads the alerts (news and player alerts included), then marks them all as seen. */
    fun loadNotifications() {
        notifications = Resource.Loading()
        viewModelScope.launch {
            notifications = try {
                val list = withContext(Dispatchers.IO) {
                    notificationRepository.getNotifications(appId, localStorage.userUID, 1, 1)
                }
                if (list.any { it.NewAlert }) {
                    try {
                        withContext(Dispatchers.IO) { notificationRepository.setNotificationsNotNew(appId, localStorage.userUID) }
                    } catch (e: Exception) {
                        // The dots show again next time; the list itself loaded.
                    }
                }
                Resource.Success(list)
            } catch (e: Exception) {
                Resource.Error(e.message ?: "Unknown error")
            }
        }
    }

    /** Clears the received alerts on the server and empties the list. */
    fun deleteNotifications() {
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) { notificationRepository.deleteSentNotifications(appId, localStorage.userUID) }
                notifications = Resource.Success(listOf())
            } catch (e: Exception) {
                notifications = Resource.Error(e.message ?: "Unknown error")
            }
        }
    }
}

/**
 * A tap on an alert about a game of a team sport opens that game.
 */
fun notificationClick(notification: SentNotification, context: Context, viewModel: AlertsPageViewModel) {
    val gameId = notification.GameID ?: return
    if (League.sportIDFromID(notification.LeagueID) !in 1..5) return
    val intent = Intent(context, GameActivity::class.java)
    intent.putExtra("gameID", gameId)
    context.startActivity(intent)
}
