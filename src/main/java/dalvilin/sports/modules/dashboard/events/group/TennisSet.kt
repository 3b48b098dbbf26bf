package dalvilin.sports.modules.dashboard.events.group

/**
 * One set of a tennis match as a cell shows it.
 */
internal data class TennisSet(val score: Int, val subScore: String?, val isBold: Boolean)
