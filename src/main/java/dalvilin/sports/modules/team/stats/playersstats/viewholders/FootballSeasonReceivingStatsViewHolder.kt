/*
 * Fills one row of a season receiving table from a FootballReceivingStats. The binding is built
 * once, and the overrides give BaseSeasonStatsItemView the row's scroll view, content layout and
 * six stat cells. bind writes each cell, and works out yards per reception rather than reading it
 * from the stats.
 */
package dalvilin.sports.modules.team.stats.playersstats.viewholders

import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView

import dalvilin.sports.databinding.ListItemFootballSeasonReceivingStatsBinding
import dalvilin.sports.modules.team.stats.playersstats.viewholders.base.BaseSeasonStatsItemView
import dalvilin.sportsdata.model.FootballReceivingStats

class FootballSeasonReceivingStatsViewHolder(itemView: View) : BaseSeasonStatsItemView(itemView) {

    val binding = ListItemFootballSeasonReceivingStatsBinding.bind(itemView)

    override val scrollView: HorizontalScrollView get() = binding.scrollView
    override val contentLayout: LinearLayout get() = binding.contentLayout
    override val textViews: Array<TextView> get() = arrayOf(
        binding.tvReceptions,
        binding.tvYards,
        binding.tvAvgYards,
        binding.tvTouchdowns,
        binding.tvLong,
        binding.tvFumbles
    )

    fun bind(stats: FootballReceivingStats) {
        binding.tvJerseyNumber.text = if (stats.jerseyNumber != 0) {
            stats.jerseyNumber.toString()
        } else {
            "-"
        }

        // A missing first name falls back to the last name alone.
        binding.tvPlayerName.text = if (stats.firstName != null) {
            "${stats.firstName.first()}. ${stats.lastName}"
        } else {
            stats.lastName
        }

        binding.tvReceptions.text = stats.receptions?.toString() ?: "-"
        binding.tvYards.text = stats.yards?.toString() ?: "-"
        // Yards per reception; null or zero receptions show "-", so the division never runs with a
        // zero divisor.
        binding.tvAvgYards.text = if ((stats.receptions ?: 0) > 0) {
            // The check above makes receptions non-null and positive here. Null yards count as 0,
            // so 4 receptions for 50 yards give "12.5", and 3 receptions with no yards give "0.0".
            val avg = (stats.yards ?: 0).toFloat() / stats.receptions!!
            String.format("%.1f", avg)
        } else {
            "-"
        }
        binding.tvTouchdowns.text = stats.touchdowns?.toString() ?: "-"
        binding.tvLong.text = stats.longPlay?.toString() ?: "-"
        binding.tvFumbles.text = stats.fumbles?.toString() ?: "-"
    }
}
