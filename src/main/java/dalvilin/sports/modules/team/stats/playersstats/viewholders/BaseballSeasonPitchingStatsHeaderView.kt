/*
 * Supplies the pitching header to the shared season-stats header base: its scroll view and
 * thirteen columns, given as three parallel arrays of captions, sort icons and tap targets. The
 * arrays are matched by index, with entry i of each being one column, so a column change touches
 * all three lists at the same position. The views are looked up once through a ViewBinding when
 * the holder is created.
 */
package dalvilin.sports.modules.team.stats.playersstats.viewholders

import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import dalvilin.sports.databinding.ListHeaderBaseballSeasonPitchingStatsBinding
import dalvilin.sports.modules.team.stats.playersstats.viewholders.base.BaseSeasonStatsHeaderView

/**
 * Header row; column i here is column i of the matching item row and of the adapter's comparator.
 */
class BaseballSeasonPitchingStatsHeaderView(itemView: View) : BaseSeasonStatsHeaderView(itemView) {
    /**
     * bind requires itemView to hold the pitching header layout's views; the binding is kept so
     * the getters can return them on each read.
     */
    val binding: ListHeaderBaseballSeasonPitchingStatsBinding = ListHeaderBaseballSeasonPitchingStatsBinding.bind(itemView)

    override val scrollView: HorizontalScrollView
        get() = binding.scrollView
    /**
     * Built afresh on every read because the getter wraps arrayOf; thirteen entries, from tvGames
     * to tvWhip.
     */
    override val textViews: Array<TextView>
        get() = arrayOf(
            binding.tvGames,
            binding.tvGamesStarted,
            binding.tvWins,
            binding.tvLosses,
            binding.tvSaves,
            binding.tvInningPitched,
            binding.tvCompletedGames,
            binding.tvShutouts,
            binding.tvWalks,
            binding.tvStrikeouts,
            binding.tvHomeruns,
            binding.tvEarnedRunAvg,
            binding.tvWhip
        )
    override val sortIcons: Array<ImageView>
        get() = arrayOf(
            binding.ivSortGames,
            binding.ivSortGamesStarted,
            binding.ivSortWins,
            binding.ivSortLosses,
            binding.ivSortSaves,
            binding.ivSortInningPitched,
            binding.ivSortCompletedGames,
            binding.ivSortShutouts,
            binding.ivSortWalks,
            binding.ivSortStrikeouts,
            binding.ivSortHomeruns,
            binding.ivSortEarnedRunAvg,
            binding.ivSortWhip
        )
    /**
     * Tap targets in the same order as textViews and sortIcons, so buttons[5], btnInningPitched,
     * goes with tvInningPitched and ivSortInningPitched.
     */
    override val buttons: Array<LinearLayout>
        get() = arrayOf(
            binding.btnGames,
            binding.btnGamesStarted,
            binding.btnWins,
            binding.btnLosses,
            binding.btnSaves,
            binding.btnInningPitched,
            binding.btnCompletedGames,
            binding.btnShutouts,
            binding.btnWalks,
            binding.btnStrikeouts,
            binding.btnHomeruns,
            binding.btnEarnedRunAvg,
            binding.btnWhip
        )
}
