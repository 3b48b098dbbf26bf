/*
 * Supplies the skater header's scroll view and fifteen columns to the shared season-stats header
 * base, as three parallel arrays of captions, sort icons and tap targets. The arrays line up by
 * index, so a column added, removed or moved here must change all three lists at the same
 * position. Views are looked up once through a ViewBinding when the holder is created, while the
 * arrays themselves are rebuilt on every read.
 */
package dalvilin.sports.modules.team.stats.playersstats.viewholders

import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import dalvilin.sports.databinding.ListHeaderHockeySeasonStatsSkatersBinding
import dalvilin.sports.modules.team.stats.playersstats.viewholders.base.BaseSeasonStatsHeaderView

/**
 * Header row; column i here is column i of the matching item row and of the adapter's comparator.
 */
class HockeySeasonStatsSkatersHeaderView(itemView: View) : BaseSeasonStatsHeaderView(itemView) {
    /**
     * Holds the skater header layout's views; bind needs itemView to be inflated from that layout.
     */
    val binding: ListHeaderHockeySeasonStatsSkatersBinding = ListHeaderHockeySeasonStatsSkatersBinding.bind(itemView)

    override val scrollView: HorizontalScrollView
        get() = binding.scrollView
    /**
     * Fifteen entries from tvGames to tvFaceoffPct; the faceoff columns are the last three, at
     * indexes 12 to 14.
     */
    override val textViews: Array<TextView>
        get() = arrayOf(
            binding.tvGames,
            binding.tvGoals,
            binding.tvAssists,
            binding.tvPoints,
            binding.tvShotsOnGoal,
            binding.tvPlusMinus,
            binding.tvPowerPlayGoals,
            binding.tvPowerPlayAssists,
            binding.tvShortHandedGoals,
            binding.tvShortHandedAssists,
            binding.tvPenaltyMinutes,
            binding.tvHits,
            binding.tvFaceoffsWon,
            binding.tvFaceoffsLost,
            binding.tvFaceoffPct
        )
    override val sortIcons: Array<ImageView>
        get() = arrayOf(
            binding.ivSortGames,
            binding.ivSortGoals,
            binding.ivSortAssists,
            binding.ivSortPoints,
            binding.ivSortShotsOnGoal,
            binding.ivSortPlusMinus,
            binding.ivSortPowerPlayGoals,
            binding.ivSortPowerPlayAssists,
            binding.ivSortShortHandedGoals,
            binding.ivSortShortHandedAssists,
            binding.ivSortPenaltyMinutes,
            binding.ivSortHits,
            binding.ivSortFaceoffsWon,
            binding.ivSortFaceoffsLost,
            binding.ivSortFaceoffPct
        )
    /**
     * Tap targets in caption order, so buttons[5], btnPlusMinus, belongs with tvPlusMinus and
     * ivSortPlusMinus.
     */
    override val buttons: Array<LinearLayout>
        get() = arrayOf(
            binding.btnGames,
            binding.btnGoals,
            binding.btnAssists,
            binding.btnPoints,
            binding.btnShotsOnGoal,
            binding.btnPlusMinus,
            binding.btnPowerPlayGoals,
            binding.btnPowerPlayAssists,
            binding.btnShortHandedGoals,
            binding.btnShortHandedAssists,
            binding.btnPenaltyMinutes,
            binding.btnHits,
            binding.btnFaceoffsWon,
            binding.btnFaceoffsLost,
            binding.btnFaceoffPct
        )
}
