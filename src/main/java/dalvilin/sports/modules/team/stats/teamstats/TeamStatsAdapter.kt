/*
 * Shows team season stats in a RecyclerView as one flat list, in which a String is a section title
 * and a SeasonTeamStats is a stat row. The list is built once in the constructor. The view type
 * comes from each entry's class, and creation and binding then pick the matching holder from that
 * type.
 */
package dalvilin.sports.modules.team.stats.teamstats

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import dalvilin.sports.databinding.ListHeaderSectionBinding
import dalvilin.sports.databinding.ListItemTeamSeasonStatBinding

/**
 * Team season stats in two sections, offense then defense; each row shows its value with the
 * league rank and a bar sized by that rank.
 */
internal class TeamStatsAdapter(offense: List<SeasonTeamStats>, defense: List<SeasonTeamStats>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Empty sections are left out. For example, three offense stats and no defense give
     * ["Offense", s1, s2, s3], which is four rows, and two empty lists give only the single
     * message row.
     */
    private val rows: List<Any> = buildList {
        if (offense.isNotEmpty()) { add("Offense"); addAll(offense) }
        if (defense.isNotEmpty()) { add("Defense"); addAll(defense) }
        if (isEmpty()) add("No team stats available")
    }

    override fun getItemCount(): Int = rows.size

    /**
     * 0 for any String entry, meaning section titles and the empty message, and 1 for stats;
     * onCreateViewHolder and onBindViewHolder rely on the same split.
     */
    override fun getItemViewType(position: Int): Int = if (rows[position] is String) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == 0)
            HeaderHolder(ListHeaderSectionBinding.inflate(inflater, parent, false))
        else
            StatHolder(ListItemTeamSeasonStatBinding.inflate(inflater, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is HeaderHolder -> holder.binding.headerTextView.text = rows[position] as String
            is StatHolder -> {
                val stat = rows[position] as SeasonTeamStats
                holder.binding.tvCaption.text = stat.caption
                holder.binding.tvValue.text = stat.team1Stat
                holder.binding.viewBar.visibility = if (stat.width > 0f) View.VISIBLE else View.INVISIBLE
                // The bar and rest weights add up to 1, so the bar takes the fraction width of the
                // space the two views share: width 0.25 gives weights 0.25 and 0.75. Every bind
                // sets visibility and both weights, so a recycled holder keeps nothing from its
                // last row, and reassigning layoutParams makes the view lay out again.
                holder.binding.viewBar.layoutParams = (holder.binding.viewBar.layoutParams as LinearLayout.LayoutParams).apply { weight = stat.width }
                holder.binding.viewBarRest.layoutParams = (holder.binding.viewBarRest.layoutParams as LinearLayout.LayoutParams).apply { weight = 1f - stat.width }
            }
        }
    }

    class HeaderHolder(val binding: ListHeaderSectionBinding) : RecyclerView.ViewHolder(binding.root)
    class StatHolder(val binding: ListItemTeamSeasonStatBinding) : RecyclerView.ViewHolder(binding.root)
}
