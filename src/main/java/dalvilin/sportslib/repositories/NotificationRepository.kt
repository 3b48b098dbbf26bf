/*
 * Sends notification subscription changes and sent-notification queries to WebService, one call
 * per method, with arguments passed through. Methods keyed by appId and deviceId manage game,
 * league and team subscriptions. Methods keyed by userId manage custom team, tennis player and
 * tout pick subscriptions, plus the sent-notification history. Most return the raw Retrofit
 * Response so callers can inspect its status, while getNotifications returns a parsed list and the
 * league and sent-notification deletion methods discard the result. No method catches exceptions.
 */
package dalvilin.sportslib.repositories

import dalvilin.sportsdata.data.SentNotification
import dalvilin.sportsdata.network.WebService
import retrofit2.Response

class NotificationRepository(
    private val webService: WebService
) {
    suspend fun deleteAllNotifications(appId: String, deviceId: String): Response<Unit> {
        return webService.deleteAllNotifications(appId, deviceId)
    }

    suspend fun setGameNotifications(appId: String, deviceId: String, gameId: Int, notifications: String?): Response<Unit> {
        return webService.setGameNotifications(appId, deviceId, gameId, notifications)
    }

    /**
     * Filters arrive as already-joined strings, unlike addTeamNotification, which takes lists and
     * joins them itself. oddsFormat is required here.
     */
    suspend fun addGameNotification(appId: String, deviceId: String, gameId: Int, notificationTypeId: Int, lineSubTypes: String?, lineTypes: String?, sportsBooks: String?, oddsFormat: Int): Response<Unit> {
        return webService.addGameNotification(appId, deviceId, gameId, notificationTypeId, lineSubTypes, lineTypes, sportsBooks, oddsFormat)
    }

    suspend fun getNotifications(appId: String, userId: String, includeNewsAlerts: Int?, includePlayersAlerts: Int?): List<SentNotification> {
        return webService.getSentNotifications(appId, userId, includeNewsAlerts, includePlayersAlerts)
    }

    suspend fun setNotificationsNotNew(appId: String, userId: String): Response<Unit>  {
        return webService.setNotificationsNotNew(appId, userId)
    }

    /**
     * Nothing from the service call is returned, so a caller learns of failure only through an
     * exception. The two league methods below behave the same way.
     */
    suspend fun deleteSentNotifications(appId: String, userId: String) {
        webService.deleteSentNotifications(appId, userId)
    }

    suspend fun addLeagueNotification(appId: String, deviceId: String, leagueId: Int, notificationTypeId: Int) {
        webService.addLeagueNotification(appId, deviceId, leagueId, notificationTypeId)
    }

    suspend fun deleteLeagueNotification(appId: String, deviceId: String, leagueId: Int, notificationTypeId: Int) {
        webService.deleteLeagueNotification(appId, deviceId, leagueId, notificationTypeId)
    }

    /**
     * Each optional list is joined into one comma-separated string: for example, listOf(1, 4, 7)
     * becomes "1,4,7". A null list stays null and is forwarded as null.
     */
    suspend fun addTeamNotification(appId: String, deviceId: String, teamId: Int, notificationTypeId: Int, newsSources: List<Int>? = null, lineSubTypes: List<Int>? = null, lineTypes: List<Int>? = null, reminderTimes: List<Int>? = null) : Response<Unit> {
        return webService.addTeamNotification(
            appId, deviceId, teamId, notificationTypeId,
            newsSources?.joinToString(","),
            lineSubTypes?.joinToString(","),
            lineTypes?.joinToString(","),
            reminderTimes?.joinToString(",")
        )
    }

    suspend fun deleteTeamNotification(appId: String, deviceId: String, teamId: Int, notificationTypeId: Int) : Response<Unit> {
        return webService.deleteTeamNotification(appId, deviceId, teamId, notificationTypeId)
    }

    suspend fun updateTeamNotificationSettings(appId: String, deviceId: String, teamId: Int, notificationTypeId: Int, newsSources: List<Int>? = null, lineSubTypes: List<Int>? = null, lineTypes: List<Int>? = null, reminderTimes: List<Int>? = null) : Response<Unit> {
        return webService.updateTeamNotificationSettings(
            appId, deviceId, notificationTypeId, teamId,
            newsSources?.joinToString(","),
            lineTypes?.joinToString(","),
            lineSubTypes?.joinToString(","),
            reminderTimes?.joinToString(","),
        )
    }

    suspend fun addCustomTeamNotification(userId: String, customTeamId: Int, notificationTypeId: Int) : Response<Unit> {
        return webService.addCustomTeamNotification(userId, customTeamId, notificationTypeId)
    }

    suspend fun deleteCustomTeamNotification(userId: String, customTeamId: Int, notificationTypeId: Int) : Response<Unit> {
        return webService.deleteCustomTeamNotification(userId, customTeamId, notificationTypeId)
    }

    /**
     * oddsFormat is nullable here and forwarded unchanged, in contrast to the required value in
     * addGameNotification.
     */
    suspend fun addTennisPlayerNotification(userId: String, playerId: Int, notificationTypeId: Int, oddsFormat: Int?): Response<Unit> {
        return webService.addTennisPlayerNotification(userId, playerId, notificationTypeId, oddsFormat)
    }

    suspend fun deleteTennisPlayerNotification(userId: String, playerId: Int, notificationTypeId: Int): Response<Unit> {
        return webService.deleteTennisPlayerNotification(userId, playerId, notificationTypeId)
    }

    /**
     * leagueIDList is passed exactly as the caller formatted it; unlike the team methods, no
     * joining happens here.
     */
    suspend fun updateToutPickNotification(userId: String, toutId: Int, leagueIDList: String): Response<Unit> {
        return webService.updateToutPickNotification(userId, toutId, leagueIDList)
    }

    suspend fun deleteToutPickNotification(userId: String, toutId: Int): Response<Unit> {
        return webService.deleteToutPickNotification(userId, toutId)
    }
}
