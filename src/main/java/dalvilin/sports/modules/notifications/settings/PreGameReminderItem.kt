/*
 * One pre-game reminder option, with its title, its duration and a selection flag that can change.
 */
package dalvilin.sports.modules.notifications.settings

data class PreGameReminderItem(
    val title: String,
    val duration: Int,
    var selected: Boolean
)
