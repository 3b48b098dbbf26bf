/*
 * Fills one row of a season rushing table from a FootballRushingStats. The binding is created once
 * per holder, and the overrides pass the row's scroll view, content layout and six stat cells to
 * BaseSeasonStatsItemView. bind writes each cell and computes yards per carry from attempts and
 * yards.
 */
package dalvilin.sports.modules.team.stats.playersstats.viewholders

import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView

import dalvilin.sports.databinding.ListItemFootballSeasonRushingStatsBinding
import dalvilin.sports.modules.team.stats.playersstats.viewholders.base.BaseSeasonStatsItemView
import dalvilin.sportsdata.model.FootballRushingStats

class FootballSeasonRushingStatsViewHolder(itemView: View) : BaseSeasonStatsItemView(itemView) {

    val binding = ListItemFootballSeasonRushingStatsBinding.bind(itemView)

    override val scrollView: HorizontalScrollView get() = binding.scrollView
    override val contentLayout: LinearLayout get() = binding.contentLayout
    /**
     * A fresh array on every read, ordered attempts, yards, average, touchdowns, long, fumbles.
     */
    override val textViews: Array<TextView> get() = arrayOf(
        binding.tvAttempts,
        binding.tvYards,
        binding.tvAvgYards,
        binding.tvTouchdowns,
        binding.tvLong,
        binding.tvFumbles
    )

    fun bind(stats: FootballRushingStats) {
        binding.tvJerseyNumber.text = if (stats.jerseyNumber != 0) {
            stats.jerseyNumber.toString()
        } else {
            "-"
        }

        binding.tvPlayerName.text = if (stats.firstName != null) {
            "${stats.firstName.first()}. ${stats.lastName}"
        } else {
            stats.lastName
        }

        binding.tvAttempts.text = stats.attempts?.toString() ?: "-"
        binding.tvYards.text = stats.yards?.toString() ?: "-"
        // Null or zero attempts show "-" instead of dividing by zero.
        binding.tvAvgYards.text = if ((stats.attempts ?: 0) > 0) {
            // Null yards count as 0; 10 attempts for 47 yards gives 4.7, shown as "4.7".
            val avg = (stats.yards ?: 0).toFloat() / stats.attempts!!
            String.format("%.1f", avg)
        } else {
            "-"
        }
        binding.tvTouchdowns.text = stats.touchdowns?.toString() ?: "-"
        binding.tvLong.text = stats.longPlay?.toString() ?: "-"
        binding.tvFumbles.text = stats.fumbles?.toString() ?: "-"
    }
}
