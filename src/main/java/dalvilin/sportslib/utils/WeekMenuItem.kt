package dalvilin.sportslib.utils

/**
 * One entry of the football week selector: the week number the server uses and its title.
 */
data class WeekMenuItem(val week: Int, val title: String)
