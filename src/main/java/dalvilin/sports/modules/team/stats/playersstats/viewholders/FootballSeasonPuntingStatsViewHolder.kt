/*
 * Fills one row of a season punting table. The view binding is created once per holder, the
 * overrides expose its scroll view, content layout and five stat cells to BaseSeasonStatsItemView,
 * and bind copies one FootballPuntingStats into the row.
 */
package dalvilin.sports.modules.team.stats.playersstats.viewholders

import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView

import dalvilin.sports.databinding.ListItemFootballSeasonPuntingStatsBinding
import dalvilin.sports.modules.team.stats.playersstats.viewholders.base.BaseSeasonStatsItemView
import dalvilin.sportsdata.model.FootballPuntingStats

class FootballSeasonPuntingStatsViewHolder(itemView: View) : BaseSeasonStatsItemView(itemView) {

    val binding = ListItemFootballSeasonPuntingStatsBinding.bind(itemView)

    override val scrollView: HorizontalScrollView get() = binding.scrollView
    override val contentLayout: LinearLayout get() = binding.contentLayout
    /**
     * Rebuilt on every read, in the order punts, average, long, touchbacks, inside 20.
     */
    override val textViews: Array<TextView> get() = arrayOf(
        binding.tvPunts,
        binding.tvAvgPunt,
        binding.tvPuntLong,
        binding.tvTouchbacks,
        binding.tvInside20
    )

    fun bind(stats: FootballPuntingStats) {
        // Jersey number 0 and null stats both become "-".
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

        binding.tvPunts.text = stats.punts?.toString() ?: "-"
        // Only the average is formatted, to one decimal in the default locale; the counts are
        // shown as plain integers.
        binding.tvAvgPunt.text = stats.avgPunt?.let { String.format("%.1f", it) } ?: "-"
        binding.tvPuntLong.text = stats.longPunt?.toString() ?: "-"
        binding.tvTouchbacks.text = stats.touchbacks?.toString() ?: "-"
        binding.tvInside20.text = stats.inside20?.toString() ?: "-"
    }
}
