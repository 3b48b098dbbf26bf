/*
 * Gives the shared season-stats header base the batting header's scroll view and fifteen columns,
 * as three parallel arrays: captions, sort icons and tap targets. Entry i of each array belongs to
 * the same column, so adding, dropping or moving a column means editing all three lists at the
 * same index. All views come from one ViewBinding made when the holder is built.
 */
package dalvilin.sports.modules.team.stats.playersstats.viewholders

import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import dalvilin.sports.databinding.ListHeaderBaseballSeasonBattingStatsBinding
import dalvilin.sports.modules.team.stats.playersstats.viewholders.base.BaseSeasonStatsHeaderView

/**
 * Header row; column i here is column i of the matching item row and of the adapter's comparator.
 */
class BaseballSeasonBattingStatsHeaderView(itemView: View) : BaseSeasonStatsHeaderView(itemView) {
    /**
     * Bound once from itemView, so itemView must be inflated from the batting header layout; each
     * getter below reads its views from this binding.
     */
    val binding: ListHeaderBaseballSeasonBattingStatsBinding = ListHeaderBaseballSeasonBattingStatsBinding.bind(itemView)

    override val scrollView: HorizontalScrollView
        get() = binding.scrollView
    /**
     * A custom getter, so every read builds a new array; a caller that loops over it can read it
     * once into a local.
     */
    override val textViews: Array<TextView>
        get() = arrayOf(
            binding.tvGames,
            binding.tvAtBats,
            binding.tvRuns,
            binding.tvHits,
            binding.tvDoubles,
            binding.tvTriples,
            binding.tvHomeruns,
            binding.tvRbi,
            binding.tvWalks,
            binding.tvStrikeouts,
            binding.tvStolenBases,
            binding.tvCaughtStealing,
            binding.tvBattingAvg,
            binding.tvOnBasePct,
            binding.tvSluggingPct
        )
    /**
     * Same column order as textViews: ivSortGames pairs with tvGames, through to ivSortSluggingPct
     * with tvSluggingPct.
     */
    override val sortIcons: Array<ImageView>
        get() = arrayOf(
            binding.ivSortGames,
            binding.ivSortAtBats,
            binding.ivSortRuns,
            binding.ivSortHits,
            binding.ivSortDoubles,
            binding.ivSortTriples,
            binding.ivSortHomeruns,
            binding.ivSortRbi,
            binding.ivSortWalks,
            binding.ivSortStrikeouts,
            binding.ivSortStolenBases,
            binding.ivSortCaughtStealing,
            binding.ivSortBattingAvg,
            binding.ivSortOnBasePct,
            binding.ivSortSluggingPct
        )
    override val buttons: Array<LinearLayout>
        get() = arrayOf(
            binding.btnGames,
            binding.btnAtBats,
            binding.btnRuns,
            binding.btnHits,
            binding.btnDoubles,
            binding.btnTriples,
            binding.btnHomeruns,
            binding.btnRbi,
            binding.btnWalks,
            binding.btnStrikeouts,
            binding.btnStolenBases,
            binding.btnCaughtStealing,
            binding.btnBattingAvg,
            binding.btnOnBasePct,
            binding.btnSluggingPct
        )
}
