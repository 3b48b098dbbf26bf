/*
 * Fills one list row with a player's football kicking season totals through a view binding created
 * once from the row view. The overridden properties give BaseSeasonStatsItemView the scroll view,
 * content layout and five stat text views, and bind writes the counts into them.
 */
package dalvilin.sports.modules.team.stats.playersstats.viewholders

import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView

import dalvilin.sports.databinding.ListItemFootballSeasonKickingStatsBinding
import dalvilin.sports.modules.team.stats.playersstats.viewholders.base.BaseSeasonStatsItemView
import dalvilin.sportsdata.model.FootballKickingStats

class FootballSeasonKickingStatsViewHolder(itemView: View) : BaseSeasonStatsItemView(itemView) {
    val binding: ListItemFootballSeasonKickingStatsBinding = ListItemFootballSeasonKickingStatsBinding.bind(itemView)

    override val scrollView: HorizontalScrollView
        get() = binding.scrollView
    override val contentLayout: LinearLayout
        get() = binding.contentLayout
    /**
     * A new array is built on every read, in the same order as the stat lines in bind.
     */
    override val textViews: Array<TextView>
        get() = arrayOf(
            binding.tvFieldGoals,
            binding.tvFieldGoalAttempts,
            binding.tvFieldGoalLong,
            binding.tvExtraPoints,
            binding.tvExtraPointAttempts
        )

    fun bind(stats: FootballKickingStats) {
        // A jersey number of 0 is treated as absent and shown as a dash.
        if (stats.jerseyNumber != 0) {
            binding.tvJerseyNumber.text = stats.jerseyNumber.toString()
        } else {
            binding.tvJerseyNumber.text = "-"
        }
        val firstName = stats.firstName
        // The name shows as an initial plus the last name, such as "A. Kim", or as the last name
        // alone when the first name is null.
        if (firstName != null) {
            binding.tvPlayerName.text = firstName.first().toString() + ". " + stats.lastName
        } else {
            binding.tvPlayerName.text = stats.lastName
        }
        // Made and attempted counts go into separate columns without formatting. A null count
        // shows as a dash.
        binding.tvFieldGoals.text = stats.fieldGoals?.toString() ?: "-"
        binding.tvFieldGoalAttempts.text = stats.fieldGoalAttempts?.toString() ?: "-"
        binding.tvFieldGoalLong.text = stats.fieldGoalLong?.toString() ?: "-"
        binding.tvExtraPoints.text = stats.extraPoints?.toString() ?: "-"
        binding.tvExtraPointAttempts.text = stats.extraPointAttempts?.toString() ?: "-"
    }
}
