/*
 * Supplies the kicking header's scroll view and five columns to the shared season-stats header
 * base, as three arrays of captions, sort icons and tap targets that line up by index. All views
 * come from a single ViewBinding made with the holder, and a column must sit at the same index in
 * all three arrays.
 */
package dalvilin.sports.modules.team.stats.playersstats.viewholders

import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import dalvilin.sports.databinding.ListHeaderFootballSeasonKickingStatsBinding
import dalvilin.sports.modules.team.stats.playersstats.viewholders.base.BaseSeasonStatsHeaderView

/**
 * Header row; column i here is column i of the matching item row and of the adapter's comparator.
 */
class FootballSeasonKickingStatsHeaderView(itemView: View) : BaseSeasonStatsHeaderView(itemView) {
    /**
     * bind expects itemView to carry the kicking header layout's views.
     */
    val binding: ListHeaderFootballSeasonKickingStatsBinding = ListHeaderFootballSeasonKickingStatsBinding.bind(itemView)

    override val scrollView: HorizontalScrollView
        get() = binding.scrollView
    /**
     * A fresh five-entry array on each read; tvFieldGoals is index 0 and tvExtraPointAttempts is
     * index 4, matching the other two arrays.
     */
    override val textViews: Array<TextView>
        get() = arrayOf(
            binding.tvFieldGoals,
            binding.tvFieldGoalAttempts,
            binding.tvFieldGoalLong,
            binding.tvExtraPoints,
            binding.tvExtraPointAttempts
        )
    override val sortIcons: Array<ImageView>
        get() = arrayOf(
            binding.ivSortFieldGoals,
            binding.ivSortFieldGoalAttempts,
            binding.ivSortFieldGoalLong,
            binding.ivSortExtraPoints,
            binding.ivSortExtraPointAttempts
        )
    override val buttons: Array<LinearLayout>
        get() = arrayOf(
            binding.btnFieldGoals,
            binding.btnFieldGoalAttempts,
            binding.btnFieldGoalLong,
            binding.btnExtraPoints,
            binding.btnExtraPointAttempts
        )
}
