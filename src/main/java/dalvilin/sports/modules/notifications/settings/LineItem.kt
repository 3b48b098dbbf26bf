/*
 * One line option for the settings list, with its number, display title and a selection flag that
 * can change.
 */
package dalvilin.sports.modules.notifications.settings

data class LineItem(
    val line: Int,
    val title: String,
    var selected: Boolean
)
