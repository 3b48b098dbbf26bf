package dalvilin.sports.modules.dashboard.events.group

/**
 * Private, so only code in this file can create or read it.
 */
private data class TennisSet(val score: Int, val subScore: String?, val isBold: Boolean)
