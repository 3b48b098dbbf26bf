/*
 * Fills one list row with a player's basketball season numbers through a view binding created once
 * from the row view. The overridden properties give BaseSeasonStatsItemView the row's scroll view,
 * content layout and eleven stat text views. bind writes the texts into those same views and shows
 * a dash for any missing value.
 */
package dalvilin.sports.modules.team.stats.playersstats.viewholders

import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView

import dalvilin.sports.databinding.ListItemBasketballSeasonStatsBinding
import dalvilin.sports.modules.team.stats.playersstats.viewholders.base.BaseSeasonStatsItemView
import dalvilin.sportsdata.model.BasketballSeasonStats

class BasketballSeasonStatsViewHolder(itemView: View) : BaseSeasonStatsItemView(itemView) {
    val binding: ListItemBasketballSeasonStatsBinding = ListItemBasketballSeasonStatsBinding.bind(itemView)

    override val scrollView: HorizontalScrollView
        get() = binding.scrollView
    override val contentLayout: LinearLayout
        get() = binding.contentLayout
    /**
     * A new array is built on each read. It lists the same views that bind fills.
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

    fun bind(stats: BasketballSeasonStats) {
        // A jersey number of 0 is shown as a dash, not as "0".
        if (stats.jerseyNumber != 0) {
            binding.tvJerseyNumber.text = stats.jerseyNumber.toString()
        } else {
            binding.tvJerseyNumber.text = "-"
        }
        val firstName = stats.firstName
        if (firstName != null) {
            // The first name is cut to its initial, so Alex Kim shows as "A. Kim".
            binding.tvPlayerName.text = firstName.first().toString() + ". " + stats.lastName
        } else {
            binding.tvPlayerName.text = stats.lastName
        }
        binding.tvGames.text = stats.games?.toString() ?: "-"
        // The value is split by 60 and the remainder is padded to two digits, so 754 becomes
        // "12:34".
        binding.tvPlayTime.text = stats.playTime?.let { String.format("%d:%02d", it / 60, it % 60) } ?: "-"
        // The decimals use the default locale. 12.345 shows as "12.3" here, while blocks, steals
        // and field goal percentage keep two decimals, so 0.456 shows as "0.46".
        binding.tvPoints.text = stats.points?.let { String.format("%.1f", it) } ?: "-"
        binding.tvRebounds.text = stats.rebounds?.let { String.format("%.1f", it) } ?: "-"
        binding.tvAssists.text = stats.assists?.let { String.format("%.1f", it) } ?: "-"
        binding.tvBlocks.text = stats.blocks?.let { String.format("%.2f", it) } ?: "-"
        binding.tvSteals.text = stats.steals?.let { String.format("%.2f", it) } ?: "-"
        binding.tvTurnovers.text = stats.turnovers?.let { String.format("%.1f", it) } ?: "-"
        binding.tvFieldGoalPct.text = stats.fieldGoalPct?.let { String.format("%.2f", it) } ?: "-"
        binding.tvThreePointerPct.text = stats.threePointerPct?.let { String.format("%.1f", it) } ?: "-"
        binding.tvFreeThrowPct.text = stats.freeThrowPct?.let { String.format("%.1f", it) } ?: "-"
    }
}
