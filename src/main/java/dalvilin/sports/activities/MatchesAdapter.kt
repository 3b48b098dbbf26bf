/*
 * Shows a fixed list of tennis matches, one list_item_match_tennis row each.
 * TennisMatchListViewHolder binds each match, always with true as its second argument. Taps go to
 * an optional listener. The list given to the constructor is never replaced.
 */
package dalvilin.sports.activities

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import dalvilin.sports.R
import dalvilin.sports.adapter.viewholders.TennisMatchListViewHolder
import dalvilin.sportsdata.model.TennisMatch

/**
 * The matches of a tournament, with their dates.
 */
class MatchesAdapter(private val matches: List<TennisMatch>) : RecyclerView.Adapter<TennisMatchListViewHolder>() {

    /**
     * Null until set; taps are ignored until then.
     */
    private var itemClickListener: ((TennisMatch) -> Unit)? = null

    fun setItemClickListener(listener: (TennisMatch) -> Unit) {
        itemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TennisMatchListViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.list_item_match_tennis, parent, false)
        return TennisMatchListViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: TennisMatchListViewHolder, position: Int) {
        holder.bindMatch(matches[position], true)
        holder.itemView.setOnClickListener {
            // Read at tap time rather than captured at bind, so a row that has moved reports its
            // current match. NO_POSITION, during a pending layout change, is ignored.
            val adapterPosition = holder.bindingAdapterPosition
            if (adapterPosition != RecyclerView.NO_POSITION) {
                itemClickListener?.invoke(matches[adapterPosition])
            }
        }
    }

    override fun getItemCount(): Int = matches.size
}
