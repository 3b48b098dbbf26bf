/*
 * Gives the shared season-stats header base the rushing header's scroll view and six columns, as
 * three arrays of captions, sort icons and tap targets that line up by index and come from one
 * ViewBinding made with the holder. Its columns match the receiving header's, except that attempts
 * takes the place of receptions at index 0.
 */
package dalvilin.sports.modules.team.stats.playersstats.viewholders

import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import dalvilin.sports.databinding.ListHeaderFootballSeasonRushingStatsBinding
import dalvilin.sports.modules.team.stats.playersstats.viewholders.base.BaseSeasonStatsHeaderView

/**
 * Header row; column i here is column i of the matching item row and of the adapter's comparator.
 */
class FootballSeasonRushingStatsHeaderView(itemView: View) : BaseSeasonStatsHeaderView(itemView) {
    /**
     * Requires itemView to be inflated from the rushing header layout.
     */
    val binding: ListHeaderFootballSeasonRushingStatsBinding = ListHeaderFootballSeasonRushingStatsBinding.bind(itemView)

    override val scrollView: HorizontalScrollView
        get() = binding.scrollView
    /**
     * Each read builds a fresh six-entry array, with tvAttempts first.
     */
    override val textViews: Array<TextView>
        get() = arrayOf(
            binding.tvAttempts,
            binding.tvYards,
            binding.tvAvgYards,
            binding.tvTouchdowns,
            binding.tvLong,
            binding.tvFumbles
        )
    override val sortIcons: Array<ImageView>
        get() = arrayOf(
            binding.ivSortAttempts,
            binding.ivSortYards,
            binding.ivSortAvgYards,
            binding.ivSortTouchdowns,
            binding.ivSortLong,
            binding.ivSortFumbles
        )
    override val buttons: Array<LinearLayout>
        get() = arrayOf(
            binding.btnAttempts,
            binding.btnYards,
            binding.btnAvgYards,
            binding.btnTouchdowns,
            binding.btnLong,
            binding.btnFumbles
        )
}
