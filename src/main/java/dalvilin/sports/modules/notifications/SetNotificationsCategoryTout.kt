package dalvilin.sports.modules.notifications

import dalvilin.sportsdata.data.Tout

/**
 * Pick alerts of one tout.
 */
data class SetNotificationsCategoryTout(val tout: Tout) : SetNotificationsTarget
