/*
 * Fills one row of a season passing table for one player. The binding is built once from the row's
 * view. The overridden properties pass its scroll view, content layout and stat cells to
 * BaseSeasonStatsItemView, and bind writes every cell from one FootballPassingStats, showing "-"
 * wherever a value is missing.
 */
package dalvilin.sports.modules.team.stats.playersstats.viewholders

import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView

import dalvilin.sports.databinding.ListItemFootballSeasonPassingStatsBinding
import dalvilin.sports.modules.team.stats.playersstats.viewholders.base.BaseSeasonStatsItemView
import dalvilin.sportsdata.model.FootballPassingStats

class FootballSeasonPassingStatsViewHolder(itemView: View) : BaseSeasonStatsItemView(itemView) {

    val binding = ListItemFootballSeasonPassingStatsBinding.bind(itemView)

    override val scrollView: HorizontalScrollView get() = binding.scrollView
    override val contentLayout: LinearLayout get() = binding.contentLayout
    /**
     * A new array is built on each read, in the order completions, attempts, yards, touchdowns,
     * interceptions, long, rating.
     */
    override val textViews: Array<TextView> get() = arrayOf(
        binding.tvCompletions,
        binding.tvAttempts,
        binding.tvYards,
        binding.tvTouchdowns,
        binding.tvInterceptions,
        binding.tvLong,
        binding.tvRating
    )

    fun bind(stats: FootballPassingStats) {
        // A jersey number of 0 is shown as "-".
        binding.tvJerseyNumber.text = if (stats.jerseyNumber != 0) {
            stats.jerseyNumber.toString()
        } else {
            "-"
        }

        // Shortens the name to an initial, so first name "Alex" and last name "Reed" give "A.
        // Reed".
        binding.tvPlayerName.text = if (stats.firstName != null) {
            "${stats.firstName.first()}. ${stats.lastName}"
        } else {
            stats.lastName
        }

        binding.tvCompletions.text = stats.completions?.toString() ?: "-"
        binding.tvAttempts.text = stats.attempts?.toString() ?: "-"
        binding.tvYards.text = stats.yards?.toString() ?: "-"
        binding.tvTouchdowns.text = stats.touchdowns?.toString() ?: "-"
        binding.tvInterceptions.text = stats.interceptions?.toString() ?: "-"
        binding.tvLong.text = stats.longPlay?.toString() ?: "-"
        // Rating is rounded to one decimal using the default locale, so 98.26 shows as "98.3".
        binding.tvRating.text = stats.rating?.let { String.format("%.1f", it) } ?: "-"
    }
}
