/*
 * Fills one list row with a player's football defensive season totals through a view binding
 * created once from the row view. The overridden properties give BaseSeasonStatsItemView the
 * scroll view, content layout and six stat text views, and bind writes each stat into those views.
 */
package dalvilin.sports.modules.team.stats.playersstats.viewholders

import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView

import dalvilin.sports.databinding.ListItemFootballSeasonDefensiveStatsBinding
import dalvilin.sports.modules.team.stats.playersstats.viewholders.base.BaseSeasonStatsItemView
import dalvilin.sportsdata.model.FootballDefensiveStats

class FootballSeasonDefensiveStatsViewHolder(itemView: View) : BaseSeasonStatsItemView(itemView) {
    val binding: ListItemFootballSeasonDefensiveStatsBinding =
        ListItemFootballSeasonDefensiveStatsBinding.bind(itemView)

    override val scrollView: HorizontalScrollView
        get() = binding.scrollView
    override val contentLayout: LinearLayout
        get() = binding.contentLayout
    /**
     * A new array is built on every read. It holds the same six views that bind fills.
     */
    override val textViews: Array<TextView>
        get() = arrayOf(
            binding.tvTackles,
            binding.tvAssists,
            binding.tvSacks,
            binding.tvInterceptions,
            binding.tvInterceptionYards,
            binding.tvInterceptionTouchdowns
        )

    fun bind(stats: FootballDefensiveStats) {
        // A jersey number of zero is shown as a dash.
        if (stats.jerseyNumber != 0) {
            binding.tvJerseyNumber.text = stats.jerseyNumber.toString()
        } else {
            binding.tvJerseyNumber.text = "-"
        }
        val firstName = stats.firstName
        if (firstName != null) {
            // Only the first letter of the first name is kept, giving "A. Kim". With no first
            // name, the last name stands alone.
            binding.tvPlayerName.text = firstName.first().toString() + ". " + stats.lastName
        } else {
            binding.tvPlayerName.text = stats.lastName
        }
        // Each stat is written with plain toString and no rounding. A null stat becomes a dash.
        binding.tvTackles.text = stats.tackles?.toString() ?: "-"
        binding.tvAssists.text = stats.assists?.toString() ?: "-"
        binding.tvSacks.text = stats.sacks?.toString() ?: "-"
        binding.tvInterceptions.text = stats.interceptions?.toString() ?: "-"
        binding.tvInterceptionYards.text = stats.interceptionYards?.toString() ?: "-"
        binding.tvInterceptionTouchdowns.text = stats.interceptionTouchdowns?.toString() ?: "-"
    }
}
