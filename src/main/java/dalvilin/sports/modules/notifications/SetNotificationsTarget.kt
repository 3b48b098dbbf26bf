package dalvilin.sports.modules.notifications

/**
 * What an alert list entry opens: an alert category (SetNotificationsCategory) or a tout's pick
 * alerts (SetNotificationsCategoryTout).
 */
interface SetNotificationsTarget
