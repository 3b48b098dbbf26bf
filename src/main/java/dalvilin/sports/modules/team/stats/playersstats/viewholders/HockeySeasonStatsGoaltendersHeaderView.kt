/*
 * Supplies the goaltender header's scroll view and ten columns to the shared season-stats header
 * base, as three arrays of captions, sort icons and tap targets that correspond by index. Every
 * view comes from one ViewBinding built with the holder, and a column has to occupy the same index
 * in all three arrays, so that entry i of each names one column.
 */
package dalvilin.sports.modules.team.stats.playersstats.viewholders

import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import dalvilin.sports.databinding.ListHeaderHockeySeasonStatsGoaltendersBinding
import dalvilin.sports.modules.team.stats.playersstats.viewholders.base.BaseSeasonStatsHeaderView

/**
 * Header row; column i here is column i of the matching item row and of the adapter's comparator.
 */
class HockeySeasonStatsGoaltendersHeaderView(itemView: View) : BaseSeasonStatsHeaderView(itemView) {
    /**
     * bind reads the goaltender header layout, so itemView must be inflated from it.
     */
    val binding: ListHeaderHockeySeasonStatsGoaltendersBinding = ListHeaderHockeySeasonStatsGoaltendersBinding.bind(itemView)

    override val scrollView: HorizontalScrollView
        get() = binding.scrollView
    /**
     * A new ten-entry array on each read, tvGames through tvSavePct.
     */
    override val textViews: Array<TextView>
        get() = arrayOf(
            binding.tvGames,
            binding.tvWins,
            binding.tvLosses,
            binding.tvOvertimeLosses,
            binding.tvShutouts,
            binding.tvGoalsAgainstAverage,
            binding.tvShotsAgainst,
            binding.tvGoalsAgainst,
            binding.tvSaves,
            binding.tvSavePct
        )
    override val sortIcons: Array<ImageView>
        get() = arrayOf(
            binding.ivSortGames,
            binding.ivSortWins,
            binding.ivSortLosses,
            binding.ivSortOvertimeLosses,
            binding.ivSortShutouts,
            binding.ivSortGoalsAgainstAverage,
            binding.ivSortShotsAgainst,
            binding.ivSortGoalsAgainst,
            binding.ivSortSaves,
            binding.ivSortSavePct
        )
    /**
     * Index 5 here, btnGoalsAgainstAverage, pairs with tvGoalsAgainstAverage and
     * ivSortGoalsAgainstAverage.
     */
    override val buttons: Array<LinearLayout>
        get() = arrayOf(
            binding.btnGames,
            binding.btnWins,
            binding.btnLosses,
            binding.btnOvertimeLosses,
            binding.btnShutouts,
            binding.btnGoalsAgainstAverage,
            binding.btnShotsAgainst,
            binding.btnGoalsAgainst,
            binding.btnSaves,
            binding.btnSavePct
        )
}
