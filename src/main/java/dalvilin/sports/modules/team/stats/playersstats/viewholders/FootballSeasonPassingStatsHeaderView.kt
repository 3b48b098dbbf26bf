/*
 * Gives the shared season-stats header base the passing header's scroll view and seven columns, as
 * three index-aligned arrays of captions, sort icons and tap targets drawn from one ViewBinding
 * made when the holder is built. A column added or moved here has to go to the same position in
 * every array.
 */
package dalvilin.sports.modules.team.stats.playersstats.viewholders

import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import dalvilin.sports.databinding.ListHeaderFootballSeasonPassingStatsBinding
import dalvilin.sports.modules.team.stats.playersstats.viewholders.base.BaseSeasonStatsHeaderView

/**
 * Header row; column i here is column i of the matching item row and of the adapter's comparator.
 */
class FootballSeasonPassingStatsHeaderView(itemView: View) : BaseSeasonStatsHeaderView(itemView) {
    /**
     * itemView must come from the passing header layout for bind to find these views.
     */
    val binding: ListHeaderFootballSeasonPassingStatsBinding = ListHeaderFootballSeasonPassingStatsBinding.bind(itemView)

    override val scrollView: HorizontalScrollView
        get() = binding.scrollView
    /**
     * Rebuilt on each read; seven entries from tvCompletions to tvRating, in the order that
     * sortIcons and buttons also use.
     */
    override val textViews: Array<TextView>
        get() = arrayOf(
            binding.tvCompletions,
            binding.tvAttempts,
            binding.tvYards,
            binding.tvTouchdowns,
            binding.tvInterceptions,
            binding.tvLong,
            binding.tvRating
        )
    override val sortIcons: Array<ImageView>
        get() = arrayOf(
            binding.ivSortCompletions,
            binding.ivSortAttempts,
            binding.ivSortYards,
            binding.ivSortTouchdowns,
            binding.ivSortInterceptions,
            binding.ivSortLong,
            binding.ivSortRating
        )
    override val buttons: Array<LinearLayout>
        get() = arrayOf(
            binding.btnCompletions,
            binding.btnAttempts,
            binding.btnYards,
            binding.btnTouchdowns,
            binding.btnInterceptions,
            binding.btnLong,
            binding.btnRating
        )
}
