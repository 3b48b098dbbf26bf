/*
 * Renders one skater row of a season stats list. bind writes each counting stat from a
 * HockeySeasonPlayerStats record into its text view, with "-" for an absent value. It then derives
 * points, a signed plus/minus and a one-decimal faceoff percentage. The binding is made once from
 * itemView, and the overridden properties hand the scroll view, content layout and fifteen stat
 * columns to BaseSeasonStatsItemView.
 */
package dalvilin.sports.modules.team.stats.playersstats.viewholders

import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView

import dalvilin.sports.databinding.ListItemHockeySeasonStatsSkatersBinding
import dalvilin.sports.modules.team.stats.playersstats.viewholders.base.BaseSeasonStatsItemView
import dalvilin.sportsdata.model.HockeySeasonPlayerStats

class HockeySeasonStatsSkatersViewHolder(
    itemView: View
) : BaseSeasonStatsItemView(itemView) {

    val binding = ListItemHockeySeasonStatsSkatersBinding.bind(itemView)

    override val scrollView: HorizontalScrollView get() = binding.scrollView
    override val contentLayout: LinearLayout get() = binding.contentLayout
    /**
     * A new array is built on every read; it includes points, plus/minus and faceoff percentage,
     * which bind fills after the plain counts.
     */
    override val textViews: Array<TextView> get() = arrayOf(
        binding.tvGames,
        binding.tvGoals,
        binding.tvAssists,
        binding.tvPoints,
        binding.tvShotsOnGoal,
        binding.tvPlusMinus,
        binding.tvPowerPlayGoals,
        binding.tvPowerPlayAssists,
        binding.tvShortHandedGoals,
        binding.tvShortHandedAssists,
        binding.tvPenaltyMinutes,
        binding.tvHits,
        binding.tvFaceoffsWon,
        binding.tvFaceoffsLost,
        binding.tvFaceoffPct
    )

    fun bind(stats: HockeySeasonPlayerStats) {
        // Set jersey number
        if (stats.jerseyNumber != 0) {
            binding.tvJerseyNumber.text = stats.jerseyNumber.toString()
        } else {
            binding.tvJerseyNumber.text = "-"
        }

        // Set player name
        if (stats.firstName != null) {
            // Only the first name's initial is kept, so "Anna" and "Berg" give "A. Berg".
            binding.tvPlayerName.text = "${stats.firstName.first()}. ${stats.lastName}"
        } else {
            binding.tvPlayerName.text = stats.lastName
        }

        // Populate stat fields with null handling
        binding.tvGames.text = stats.games?.toString() ?: "-"
        binding.tvGoals.text = stats.goals?.toString() ?: "-"
        binding.tvAssists.text = stats.assists?.toString() ?: "-"
        binding.tvShotsOnGoal.text = stats.shotsOnGoal?.toString() ?: "-"
        binding.tvPowerPlayGoals.text = stats.powerPlayGoals?.toString() ?: "-"
        binding.tvPowerPlayAssists.text = stats.powerPlayAssists?.toString() ?: "-"
        binding.tvShortHandedGoals.text = stats.shortHandedGoals?.toString() ?: "-"
        binding.tvShortHandedAssists.text = stats.shortHandedAssists?.toString() ?: "-"
        binding.tvPenaltyMinutes.text = stats.penaltyMinutes?.toString() ?: "-"
        binding.tvHits.text = stats.hits?.toString() ?: "-"
        binding.tvFaceoffsWon.text = stats.faceoffsWon?.toString() ?: "-"
        binding.tvFaceoffsLost.text = stats.faceoffsLost?.toString() ?: "-"

        // Calculate Points (Goals + Assists)
        val points = (stats.goals ?: 0) + (stats.assists ?: 0)
        binding.tvPoints.text = points.toString()

        // Plus/Minus with sign
        val plusMinus = stats.plusMinus ?: 0
        binding.tvPlusMinus.text = if (plusMinus > 0) {
            "+$plusMinus"
        } else {
            plusMinus.toString()
        }

        // Faceoff percentage
        if (stats.faceoffPct != null) {
            // Rounds to one decimal, so 48.27 shows "48.3".
            binding.tvFaceoffPct.text = String.format("%.1f", stats.faceoffPct)
        } else {
            binding.tvFaceoffPct.text = "-"
        }
    }
}
