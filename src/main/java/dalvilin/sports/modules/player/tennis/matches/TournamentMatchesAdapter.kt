/*
 * Supplies rows for a fixed list of tennis matches, inflating the tennis match row layout for each
 * item and passing taps to an optional listener. The list is set at construction and never
 * changed, so showing new data means creating a new adapter.
 */
package dalvilin.sports.modules.player.tennis.matches

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import dalvilin.sports.R
import dalvilin.sports.adapter.viewholders.TennisMatchListViewHolder
import dalvilin.sportsdata.model.TennisMatch
import dalvilin.sportslib.common.ui.adapters.base.BaseItemClickListener

class TournamentMatchesAdapter(private val matches: List<TennisMatch>) :
    RecyclerView.Adapter<TennisMatchListViewHolder>() {

    var itemClickListener: BaseItemClickListener<TennisMatch>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TennisMatchListViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_match_tennis, parent, false)
        return TennisMatchListViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: TennisMatchListViewHolder, position: Int) {
        holder.bindMatch(matches[position], true)

        holder.itemView.setOnClickListener {
            // The match is looked up from the holder's adapter position at click time, not the
            // position captured when the row was bound, and a null listener means taps are
            // ignored.
            itemClickListener?.onItemClicked(matches[holder.adapterPosition])
        }
    }

    override fun getItemCount(): Int = matches.count()
}
