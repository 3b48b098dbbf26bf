/*
 * Supplies the basketball header's scroll view and its eleven columns to the shared season-stats
 * header base, as three parallel arrays of captions, sort icons and tap targets. Index i names one
 * column in every array, so columns are added, removed or reordered in all three lists together.
 * One ViewBinding, built with the holder, provides every view.
 */
package dalvilin.sports.modules.team.stats.playersstats.viewholders

import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import dalvilin.sports.databinding.ListHeaderBasketballSeasonStatsBinding
import dalvilin.sports.modules.team.stats.playersstats.viewholders.base.BaseSeasonStatsHeaderView

/**
 * Header row; column i here is column i of the matching item row and of the adapter's comparator.
 */
class BasketballSeasonStatsHeaderView(itemView: View) : BaseSeasonStatsHeaderView(itemView) {
    /**
     * Bound from itemView at construction, so itemView must come from the basketball header
     * layout.
     */
    val binding: ListHeaderBasketballSeasonStatsBinding = ListHeaderBasketballSeasonStatsBinding.bind(itemView)

    override val scrollView: HorizontalScrollView
        get() = binding.scrollView
    /**
     * A getter, not a stored array: each read returns a new eleven-entry array in the same column
     * order as sortIcons and buttons.
     */
    override val textViews: Array<TextView>
        get() = arrayOf(
            binding.tvGames,
            binding.tvPlayTime,
            binding.tvPoints,
            binding.tvRebounds,
            binding.tvAssists,
            binding.tvBlocks,
            binding.tvSteals,
            binding.tvTurnovers,
            binding.tvFieldGoalPct,
            binding.tvThreePointerPct,
            binding.tvFreeThrowPct
        )
    override val sortIcons: Array<ImageView>
        get() = arrayOf(
            binding.ivSortGames,
            binding.ivSortPlayTime,
            binding.ivSortPoints,
            binding.ivSortRebounds,
            binding.ivSortAssists,
            binding.ivSortBlocks,
            binding.ivSortSteals,
            binding.ivSortTurnovers,
            binding.ivSortFieldGoalPct,
            binding.ivSortThreePointerPct,
            binding.ivSortFreeThrowPct
        )
    /**
     * Index 9 here, btnThreePointerPct, pairs with tvThreePointerPct and ivSortThreePointerPct.
     */
    override val buttons: Array<LinearLayout>
        get() = arrayOf(
            binding.btnGames,
            binding.btnPlayTime,
            binding.btnPoints,
            binding.btnRebounds,
            binding.btnAssists,
            binding.btnBlocks,
            binding.btnSteals,
            binding.btnTurnovers,
            binding.btnFieldGoalPct,
            binding.btnThreePointerPct,
            binding.btnFreeThrowPct
        )
}
