/*
 * Holds a caption, one team's stat text and a width, all mutable.
 */
package dalvilin.sports.modules.team.stats.teamstats

internal data class SeasonTeamStats(var caption: String, var team1Stat: String, var width: Float)
