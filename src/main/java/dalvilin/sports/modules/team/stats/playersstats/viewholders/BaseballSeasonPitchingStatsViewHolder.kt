/*
 * Binds one pitcher's season line to a list row, in the same shape as the batting holder. The
 * generated binding is created once, the base class receives the scroll view, content layout and
 * thirteen stat cells, and bind fills them from BaseballSeasonPitchingStats. Integer counts are
 * written directly, innings pitched uses one decimal, and ERA and WHIP use two, each showing "-"
 * when null.
 */
package dalvilin.sports.modules.team.stats.playersstats.viewholders

import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import dalvilin.sports.databinding.ListItemBaseballSeasonPitchingStatsBinding
import dalvilin.sports.modules.team.stats.playersstats.viewholders.base.BaseSeasonStatsItemView
import dalvilin.sportsdata.model.BaseballSeasonPitchingStats

class BaseballSeasonPitchingStatsViewHolder(itemView: View) : BaseSeasonStatsItemView(itemView) {

    val binding: ListItemBaseballSeasonPitchingStatsBinding = ListItemBaseballSeasonPitchingStatsBinding.bind(itemView)

    override val scrollView: HorizontalScrollView get() = binding.scrollView
    override val contentLayout: LinearLayout get() = binding.contentLayout
    /**
     * Thirteen cells, built anew on every access, listed in the same order bind fills them.
     */
    override val textViews: Array<TextView> get() = with(binding) {
        arrayOf(
            tvGames,
            tvGamesStarted,
            tvWins,
            tvLosses,
            tvSaves,
            tvInningPitched,
            tvCompletedGames,
            tvShutouts,
            tvWalks,
            tvStrikeouts,
            tvHomeruns,
            tvEarnedRunAvg,
            tvWhip,
        )
    }

    fun bind(stats: BaseballSeasonPitchingStats) {
        binding.apply {
            // Zero means no jersey number and renders as "-"; a null first name falls back to the
            // bare last name.
            if (stats.jerseyNumber != 0) tvJerseyNumber.text = stats.jerseyNumber.toString() else tvJerseyNumber.text = "-"
            stats.firstName?.let {
                tvPlayerName.text = "${it.first()}. ${stats.lastName}"
            } ?: run {
                tvPlayerName.text = stats.lastName
            }
            // A null count leaves the cell's text null and so blank, unlike the formatted fields
            // below, which show "-".
            tvGames.text = stats.games?.toString()
            tvGamesStarted.text = stats.gamesStarted?.toString()
            tvWins.text = stats.wins?.toString()
            tvLosses.text = stats.losses?.toString()
            tvSaves.text = stats.saves?.toString()

            stats.inningsPitched?.let {
                // One decimal place, so a value of 45.67 renders as "45.7".
                tvInningPitched.text = String.format("%.1f", it)
            } ?: run {
                tvInningPitched.text = "-"
            }

            tvCompletedGames.text = stats.completeGames?.toString()
            tvShutouts.text = stats.shutouts?.toString()
            tvWalks.text = stats.walks?.toString()
            tvStrikeouts.text = stats.strikeouts?.toString()
            tvHomeruns.text = stats.homeruns?.toString()

            stats.earnedRunAvg?.let {
                // Two decimals with no leading-zero trimming, so an ERA of 0.5 shows "0.50",
                // unlike the batting rates.
                tvEarnedRunAvg.text = String.format("%.2f", it)
            } ?: run {
                tvEarnedRunAvg.text = "-"
            }

            stats.whip?.let {
                tvWhip.text = String.format("%.2f", it)
            } ?: run {
                tvWhip.text = "-"
            }
        }
    }
}
