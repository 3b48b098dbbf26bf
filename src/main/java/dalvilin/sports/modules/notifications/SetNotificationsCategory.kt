/*
 * Describes what a notification setting applies to: a whole league, one event, one player, or a
 * team in standard or custom form. Each case carries its league and a category that defaults to a
 * fixed constant per case but can be overridden.
 */
package dalvilin.sports.modules.notifications

import dalvilin.sportsdata.data.SportsConstants.NotificationCategory as Category
import dalvilin.sportsdata.model.Event
import dalvilin.sportsdata.model.League

/**
 * Because the class is sealed, a when over it can cover all five cases without an else branch.
 */
sealed class SetNotificationsCategory(
    open val league: League,
    open val category: Category
) : SetNotificationsTarget {
    data class CategoryCustomTeam(override val league: League, val teamId: Int, val teamName: String, override val category: Category = Category.NOTIFICATION_CATEGORY_CUSTOM) : SetNotificationsCategory(league, category)
    data class CategoryEvent(override val league: League, val event: Event, override val category: Category = Category.NOTIFICATION_CATEGORY_GAME) : SetNotificationsCategory(league, category)
    data class CategoryLeague(override val league: League, override val category: Category = Category.NOTIFICATION_CATEGORY_LEAGUE) : SetNotificationsCategory(league, category)
    data class CategoryPlayer(override val league: League, val playerId: Int, val playerName: String, override val category: Category = Category.NOTIFICATION_CATEGORY_PLAYER) : SetNotificationsCategory(league, category)
    /**
     * Has the same fields as CategoryCustomTeam; the two differ only by class and default
     * category, so they are never equal.
     */
    data class CategoryTeam(override val league: League, val teamId: Int, val teamName: String, override val category: Category = Category.NOTIFICATION_CATEGORY_TEAM) : SetNotificationsCategory(league, category)
}
