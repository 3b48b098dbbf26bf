/*
 * Supplies the punting header's scroll view and five columns to the shared season-stats header
 * base, as three arrays of captions, sort icons and tap targets, matched by index and taken from a
 * single ViewBinding built with the holder.
 */
package dalvilin.sports.modules.team.stats.playersstats.viewholders

import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import dalvilin.sports.databinding.ListHeaderFootballSeasonPuntingStatsBinding
import dalvilin.sports.modules.team.stats.playersstats.viewholders.base.BaseSeasonStatsHeaderView

/**
 * Header row; column i here is column i of the matching item row and of the adapter's comparator.
 */
class FootballSeasonPuntingStatsHeaderView(itemView: View) : BaseSeasonStatsHeaderView(itemView) {
    /**
     * Binding of the punting header layout; itemView must have been inflated from it.
     */
    val binding: ListHeaderFootballSeasonPuntingStatsBinding = ListHeaderFootballSeasonPuntingStatsBinding.bind(itemView)

    override val scrollView: HorizontalScrollView
        get() = binding.scrollView
    /**
     * Each read returns a new five-entry array, tvPunts through tvInside20.
     */
    override val textViews: Array<TextView>
        get() = arrayOf(
            binding.tvPunts,
            binding.tvAvgPunt,
            binding.tvPuntLong,
            binding.tvTouchbacks,
            binding.tvInside20
        )
    override val sortIcons: Array<ImageView>
        get() = arrayOf(
            binding.ivSortPunts,
            binding.ivSortAvgPunt,
            binding.ivSortPuntLong,
            binding.ivSortTouchbacks,
            binding.ivSortInside20
        )
    /**
     * Same five columns in the same order as textViews, so buttons[i] and textViews[i] describe
     * one column.
     */
    override val buttons: Array<LinearLayout>
        get() = arrayOf(
            binding.btnPunts,
            binding.btnAvgPunt,
            binding.btnPuntLong,
            binding.btnTouchbacks,
            binding.btnInside20
        )
}
