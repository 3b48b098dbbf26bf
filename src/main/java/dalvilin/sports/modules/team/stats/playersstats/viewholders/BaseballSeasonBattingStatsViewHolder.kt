/*
 * Binds one player's season batting line to a list row whose stat cells sit in a horizontal scroll
 * view. The generated binding is looked up once, the base class is handed the scroll view, content
 * layout and stat cells, and bind copies a BaseballSeasonBattingStats into those cells. Counting
 * stats show as plain integers, while the three rate stats use three decimals and fall back to "-"
 * when absent.
 */
package dalvilin.sports.modules.team.stats.playersstats.viewholders

import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import dalvilin.sports.databinding.ListItemBaseballSeasonBattingStatsBinding
import dalvilin.sports.modules.team.stats.playersstats.viewholders.base.BaseSeasonStatsItemView
import dalvilin.sportsdata.model.BaseballSeasonBattingStats

class BaseballSeasonBattingStatsViewHolder(itemView: View) : BaseSeasonStatsItemView(itemView) {

    /**
     * Created once at construction, so every bind call writes into the same cell references.
     */
    val binding: ListItemBaseballSeasonBattingStatsBinding = ListItemBaseballSeasonBattingStatsBinding.bind(itemView)

    override val scrollView: HorizontalScrollView get() = binding.scrollView
    override val contentLayout: LinearLayout get() = binding.contentLayout
    /**
     * The getter builds a fresh array on each access, holding the fifteen stat cells in the order
     * bind fills them; the jersey number and player name cells are not included.
     */
    override val textViews: Array<TextView> get() = with(binding) {
        arrayOf(
            tvGames,
            tvAtBats,
            tvRuns,
            tvHits,
            tvDoubles,
            tvTriples,
            tvHomeruns,
            tvRbi,
            tvWalks,
            tvStrikeouts,
            tvStolenBases,
            tvCaughtStealing,
            tvBattingAvg,
            tvOnBasePct,
            tvSluggingPct
        )
    }

    fun bind(stats: BaseballSeasonBattingStats) {
        binding.apply {
            // A jersey number of 0 counts as unknown and is shown as "-".
            if (stats.jerseyNumber != 0) tvJerseyNumber.text = stats.jerseyNumber.toString() else tvJerseyNumber.text = "-"
            // With a first name the row shows its first letter plus the surname, e.g. "Ana" and
            // "Ruiz" give "A. Ruiz"; with a null first name only the last name is shown.
            stats.firstName?.let {
                tvPlayerName.text = "${it.first()}. ${stats.lastName}"
            } ?: run {
                tvPlayerName.text = stats.lastName
            }
            // A null count sets null text, which leaves the cell blank instead of showing the dash
            // used for the rate stats.
            tvGames.text = stats.games?.toString()
            tvAtBats.text = stats.atBats?.toString()
            tvRuns.text = stats.runs?.toString()
            tvHits.text = stats.hits?.toString()
            tvDoubles.text = stats.doubles?.toString()
            tvTriples.text = stats.triples?.toString()
            tvHomeruns.text = stats.homeruns?.toString()
            tvRbi.text = stats.rbi?.toString()
            tvWalks.text = stats.walks?.toString()
            tvStrikeouts.text = stats.strikeouts?.toString()
            tvStolenBases.text = stats.stolenBases?.toString()
            tvCaughtStealing.text = stats.caughtStealing?.toString()

            // Values below 1 drop the leading zero (e.g. ".300")
            stats.battingAvg?.let {
                var s = String.format("%.3f", it)
                // Only the first character is cut, so 0.3 becomes ".300", while a slugging value
                // of 1.25 keeps its "1.250".
                if (it < 1f) s = s.substring(1)
                tvBattingAvg.text = s
            } ?: run {
                tvBattingAvg.text = "-"
            }

            stats.onBasePct?.let {
                var s = String.format("%.3f", it)
                if (it < 1f) s = s.substring(1)
                tvOnBasePct.text = s
            } ?: run {
                tvOnBasePct.text = "-"
            }

            stats.sluggingPct?.let {
                var s = String.format("%.3f", it)
                if (it < 1f) s = s.substring(1)
                tvSluggingPct.text = s
            } ?: run {
                tvSluggingPct.text = "-"
            }
        }
    }
}
