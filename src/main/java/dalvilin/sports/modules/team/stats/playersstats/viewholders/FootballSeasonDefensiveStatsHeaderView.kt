/*
 * Hands the shared season-stats header base the defensive header's scroll view and six columns, as
 * three index-matched arrays of captions, sort icons and tap targets. All of them come from one
 * ViewBinding created with the holder, and a column change must be made at the same position in
 * each list.
 */
package dalvilin.sports.modules.team.stats.playersstats.viewholders

import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import dalvilin.sports.databinding.ListHeaderFootballSeasonDefensiveStatsBinding
import dalvilin.sports.modules.team.stats.playersstats.viewholders.base.BaseSeasonStatsHeaderView

/**
 * Header row; column i here is column i of the matching item row and of the adapter's comparator.
 */
class FootballSeasonDefensiveStatsHeaderView(itemView: View) : BaseSeasonStatsHeaderView(itemView) {
    /**
     * Requires itemView to be inflated from the defensive header layout.
     */
    val binding: ListHeaderFootballSeasonDefensiveStatsBinding = ListHeaderFootballSeasonDefensiveStatsBinding.bind(itemView)

    override val scrollView: HorizontalScrollView
        get() = binding.scrollView
    /**
     * Each read builds a new six-entry array, tvTackles first and tvInterceptionTouchdowns last,
     * matching sortIcons and buttons.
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
    override val sortIcons: Array<ImageView>
        get() = arrayOf(
            binding.ivSortTackles,
            binding.ivSortAssists,
            binding.ivSortSacks,
            binding.ivSortInterceptions,
            binding.ivSortInterceptionYards,
            binding.ivSortInterceptionTouchdowns
        )
    /**
     * Six tap targets, one per column, in the caption order.
     */
    override val buttons: Array<LinearLayout>
        get() = arrayOf(
            binding.btnTackles,
            binding.btnAssists,
            binding.btnSacks,
            binding.btnInterceptions,
            binding.btnInterceptionYards,
            binding.btnInterceptionTouchdowns
        )
}
