/*
 * Renders one goaltender row of a season stats list. bind copies a HockeySeasonGoaltenderStats
 * record into the view-binding text views, shows "-" for each absent value and formats the two
 * rate stats to fixed decimals. The binding is created once from itemView at construction. The
 * three overridden properties hand the row's scroll view, content layout and ten stat columns to
 * BaseSeasonStatsItemView.
 */
package dalvilin.sports.modules.team.stats.playersstats.viewholders

import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView

import dalvilin.sports.databinding.ListItemHockeySeasonStatsGoaltendersBinding
import dalvilin.sports.modules.team.stats.playersstats.viewholders.base.BaseSeasonStatsItemView
import dalvilin.sportsdata.model.HockeySeasonGoaltenderStats

class HockeySeasonStatsGoaltendersViewHolder(
    itemView: View
) : BaseSeasonStatsItemView(itemView) {

    val binding = ListItemHockeySeasonStatsGoaltendersBinding.bind(itemView)

    override val scrollView: HorizontalScrollView get() = binding.scrollView
    override val contentLayout: LinearLayout get() = binding.contentLayout
    /**
     * The getter builds a new array on every read and lists only the ten stat columns; the jersey
     * number and name views are not among them.
     */
    override val textViews: Array<TextView> get() = arrayOf(
        binding.tvGames,
        binding.tvWins,
        binding.tvLosses,
        binding.tvOvertimeLosses,
        binding.tvShutouts,
        binding.tvGoalsAgainstAverage,
        binding.tvShotsAgainst,
        binding.tvGoalsAgainst,
        binding.tvSaves,
        binding.tvSavePct
    )

    fun bind(stats: HockeySeasonGoaltenderStats) {
        // Set jersey number
        if (stats.jerseyNumber != 0) {
            binding.tvJerseyNumber.text = stats.jerseyNumber.toString()
        } else {
            binding.tvJerseyNumber.text = "-"
        }

        // Set player name
        if (stats.firstName != null) {
            // The first name is cut to its initial, so firstName "Anna" with lastName "Berg" shows
            // "A. Berg".
            binding.tvPlayerName.text = "${stats.firstName.first()}. ${stats.lastName}"
        } else {
            binding.tvPlayerName.text = stats.lastName
        }

        // Populate stat fields with null handling
        binding.tvGames.text = stats.games?.toString() ?: "-"
        binding.tvWins.text = stats.wins?.toString() ?: "-"
        binding.tvLosses.text = stats.losses?.toString() ?: "-"
        binding.tvOvertimeLosses.text = stats.overtimeLosses?.toString() ?: "-"
        binding.tvShutouts.text = stats.shutouts?.toString() ?: "-"
        binding.tvShotsAgainst.text = stats.shotsAgainst?.toString() ?: "-"
        binding.tvGoalsAgainst.text = stats.goalsAgainst?.toString() ?: "-"
        binding.tvSaves.text = stats.saves?.toString() ?: "-"

        // Goals against average with 2 decimal places
        if (stats.goalsAgainstAvg != null) {
            // Rounds to two places, so 2.456 shows as "2.46".
            binding.tvGoalsAgainstAverage.text = String.format("%.2f", stats.goalsAgainstAvg)
        } else {
            binding.tvGoalsAgainstAverage.text = "-"
        }

        // Save percentage with 3 decimal places
        if (stats.savePct != null) {
            val savePctStr = String.format("%.3f", stats.savePct)
            // Remove leading "0" if the value is less than 1.0
            val displayValue = if (stats.savePct < 1.0f) {
                savePctStr.drop(1) // Remove the leading "0"
            } else {
                savePctStr
            }
            binding.tvSavePct.text = displayValue
        } else {
            binding.tvSavePct.text = "-"
        }
    }
}
