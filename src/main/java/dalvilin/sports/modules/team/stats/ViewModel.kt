/*
 * Loads one team's season stats for the stats tab and keeps the user's sort columns per league.
 * getTeamStats picks a repository call by the sport derived from the league id and takes the first
 * returned record. It formats that record into offense and defense rows through row, which adds an
 * ordinal rank and a bar width. getPlayersStats passes on whatever the repository returns for the
 * same four sports. Each call builds a new LiveData and so starts a new request, while
 * selectedStatFields lasts as long as the view model.
 */
package dalvilin.sports.modules.team.stats

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import dalvilin.sports.modules.team.stats.teamstats.SeasonTeamStats
import dalvilin.sportsdata.model.League
import dalvilin.sportsdata.network.RestClient
import dalvilin.sportsdata.network.WebService
import dalvilin.sportslib.repositories.EventRepository

/**
 * Season stats of one team (team totals with league ranks, and its players), shared by the two
 * pages of TeamStatsPageFragment.
 */
class ViewModel(application: Application) : AndroidViewModel(application) {

    private val eventRepository = EventRepository(RestClient.getRetrofit(application).create(WebService::class.java))

    /** Sort columns chosen per league, kept while the stats tab lives. */
    private val selectedStatFields = HashMap<Int, IntArray>()

    /**
     * Offense (first) and defense (second) rows. Failures and sports without team stats give empty
     * sections.
     */
    internal fun getTeamStats(teamId: Int, league: League): LiveData<Pair<List<SeasonTeamStats>, List<SeasonTeamStats>>> = liveData {
        // The team-stats calls take the team id as a string, while the players' calls below take
        // an Int.
        val ids = teamId.toString()
        val id = league.LeagueID
        // An exception, a null response, an empty body or an unknown sport leaves result null; the
        // emit at the end turns that into two empty lists.
        val result = runCatching {
            when (League.sportIDFromID(id)) {
                // Baseball gives six offense rows, with ERA and WHIP as defense. Rates use three
                // decimals, so a batting average of 0.2847 shows as 0.285.
                1 -> eventRepository.getBaseballSeasonTeamStats(ids, id)?.body()?.firstOrNull()?.let {
                    Pair(listOf(
                        row("Runs per game", "%.2f".format(it.RunsPerGame), it.RunsPerGameRank),
                        row("Home runs", it.Homeruns.toString(), it.HomerunsRank),
                        row("Batting average", "%.3f".format(it.BattingAvg), it.BattingAvgRank),
                        row("On-base pct", "%.3f".format(it.OnBasePct), it.OnBasePctRank),
                        row("Slugging pct", "%.3f".format(it.SluggingPct), it.SluggingPctRank),
                        row("Stolen bases", it.StolenBases.toString(), it.StolenBasesRank)),
                        listOf(
                        row("ERA", "%.2f".format(it.EarnedRunAvg), it.EarnedRunAvgRank),
                        row("WHIP", "%.2f".format(it.Whip), it.WhipRank)))
                }
                // Football gives seven offense rows and four defense rows. Time of possession is
                // split by 60 into a count and a zero-padded remainder, so 1845 shows as "30:45"
                // (1845 / 60 = 30, 1845 % 60 = 45).
                2 -> eventRepository.getFootballSeasonTeamStats(ids, id)?.body()?.firstOrNull()?.let {
                    Pair(listOf(
                        row("Points per game", "%.1f".format(it.PointsPerGame), it.PointsPerGameRank),
                        row("Total yards", "%.1f".format(it.OffenseTotalYards), it.OffenseTotalYardsRank),
                        row("Passing yards", "%.1f".format(it.OffensePassingYards), it.OffensePassingYardsRank),
                        row("Rushing yards", "%.1f".format(it.OffenseRushingYards), it.OffenseRushingYardsRank),
                        row("3rd down pct", "%.1f".format(it.ThirdDownPct), it.ThirdDownPctRank),
                        row("4th down pct", "%.1f".format(it.FourthDownPct), it.FourthDownPctRank),
                        row("Time of possession", "%d:%02d".format(it.TimeOfPossession / 60, it.TimeOfPossession % 60), it.TimeOfPossessionRank)),
                        listOf(
                        row("Points allowed per game", "%.1f".format(it.PointsAllowedPerGame), it.PointsAllowedPerGameRank),
                        row("Total yards allowed", "%.1f".format(it.DefenseTotalYards), it.DefenseTotalYardsRank),
                        row("Passing yards allowed", "%.1f".format(it.DefensePassingYards), it.DefensePassingYardsRank),
                        row("Rushing yards allowed", "%.1f".format(it.DefenseRushingYards), it.DefenseRushingYardsRank)))
                }
                // Basketball gives nine offense rows and a single defense row, for points allowed.
                3 -> eventRepository.getBasketballSeasonTeamStats(ids, id)?.body()?.firstOrNull()?.let {
                    Pair(listOf(
                        row("Points per game", "%.1f".format(it.PointsPerGame), it.PointsPerGameRank),
                        row("Rebounds per game", "%.1f".format(it.ReboundsPerGame), it.ReboundsPerGameRank),
                        row("Assists per game", "%.1f".format(it.AssistsPerGame), it.AssistsPerGameRank),
                        row("Turnovers per game", "%.1f".format(it.TurnoversPerGame), it.TurnoversPerGameRank),
                        row("Steals per game", "%.1f".format(it.StealsPerGame), it.StealsPerGameRank),
                        row("Blocks per game", "%.1f".format(it.BlocksPerGame), it.BlocksPerGameRank),
                        row("Field goal pct", "%.1f".format(it.FieldGoalPct), it.FieldGoalPctRank),
                        row("3-point pct", "%.1f".format(it.ThreePointerPct), it.ThreePointerPctRank),
                        row("Free throw pct", "%.1f".format(it.FreeThrowPct), it.FreeThrowPctRank)),
                        listOf(
                        row("Points allowed per game", "%.1f".format(it.PointsAllowedPerGame), it.PointsAllowedPerGameRank)))
                }
                // Hockey gives five offense rows and two defense rows.
                4 -> eventRepository.getHockeySeasonTeamStats(ids, id)?.body()?.firstOrNull()?.let {
                    Pair(listOf(
                        row("Goals per game", "%.2f".format(it.GoalsPerGame), it.GoalsPerGameRank),
                        row("Shots per game", "%.1f".format(it.ShotsPerGame), it.ShotsPerGameRank),
                        row("Power play pct", "%.1f".format(it.PowerPlayPct), it.PowerPlayPctRank),
                        row("Short-handed goals", it.ShortHandedGoals.toString(), it.ShortHandedGoalsRank),
                        row("Faceoff pct", "%.1f".format(it.FaceoffPct), it.FaceoffPctRank)),
                        listOf(
                        row("Goals allowed per game", "%.2f".format(it.GoalsAllowedPerGame), it.GoalsAllowedPerGameRank),
                        row("Shots allowed per game", "%.1f".format(it.ShotsAllowedPerGame), it.ShotsAllowedPerGameRank)))
                }
                else -> null
            }
        }.getOrNull()
        // Observers get exactly one value, which is never null.
        emit(result ?: Pair(emptyList(), emptyList()))
    }

    /**
     * The team's players' season stats: one of the Baseball/Football/Basketball/Hockey
     * SeasonStatsCollection types. Nothing is sent when they could not be loaded.
     */
    fun getPlayersStats(teamId: Int, league: League): LiveData<Any?> = liveData {
        // StatsSeason takes precedence; when it is null, the league's default season is used.
        val season = league.StatsSeason ?: league.DefaultSeason
        // The explicit Any? type lets the four differently typed collections share one expression.
        // A failure or an unsupported sport emits nothing, so an observer gets no callback at all,
        // unlike getTeamStats.
        runCatching<Any?> {
            when (League.sportIDFromID(league.LeagueID)) {
                1 -> eventRepository.getBaseballSeasonStats(teamId, season)
                2 -> eventRepository.getFootballSeasonStats(teamId, season)
                3 -> eventRepository.getBasketballSeasonStats(teamId, season)
                4 -> eventRepository.getHockeySeasonStats(teamId, season)
                else -> null
            }
        }.getOrNull()?.let { emit(it) }
    }

    /**
     * This is null until setSelectedStatFields has been called for this league id.
     */
    fun getSelectedStatFields(league: League): IntArray? = selectedStatFields[league.LeagueID]

    /**
     * The array is stored as passed, so changes the caller later makes to it show through here.
     */
    fun setSelectedStatFields(league: League, fields: IntArray) {
        selectedStatFields[league.LeagueID] = fields
    }

    // Bar length follows the league rank: 1st fills the row, lower ranks shrink towards 1/32.
    private fun row(caption: String, value: String, rank: Int): SeasonTeamStats {
        // A rank of 0 or below counts as no rank: the value shows alone and the bar is empty. For
        // example, "4.52" with rank 3 shows as "4.52 (3rd)".
        val text = if (rank > 0) "$value (${ordinal(rank)})" else value
        // The width is (33 − rank) / 32, clamped to between 1 and 32 thirty-seconds. Rank 1 gives
        // 32/32 = 1.0, rank 10 gives 23/32 ≈ 0.72, and rank 32 or anything worse gives 1/32.
        val width = if (rank > 0) ((33 - rank).coerceIn(1, 32)) / 32f else 0f
        return SeasonTeamStats(caption, text, width)
    }

    private fun ordinal(n: Int): String {
        // The 11–13 check comes first, so 11, 12, 13, 111 and similar numbers get "th" rather than
        // "st", "nd" or "rd". For example, 22 gives "22nd" and 101 gives "101st".
        val suffix = if (n % 100 in 11..13) "th" else when (n % 10) { 1 -> "st"; 2 -> "nd"; 3 -> "rd"; else -> "th" }
        return "$n$suffix"
    }
}
