package dalvilin.sports.modules.notifications.push

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import dalvilin.sports.utilities.NotificationHelper

/**
 * Receives the app's push messages (Firebase Cloud Messaging) and shows each one through
 * NotificationHelper. The server sends data messages whose keys NotificationHelper reads
 * (category, leagueID, gameID, title, text, ...).
 */
class PushMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        val data = message.data
        if (data.isNotEmpty()) {
            NotificationHelper.displayNotification(applicationContext, data)
        }
    }
}
