/*
 * Shows a fixed list of games as rows built by RecentGameViewHolder, binding every row against the
 * same primaryTeamId. Row clicks are passed to an optional listener.
 */
package dalvilin.sports.fragments

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import dalvilin.sports.R
import dalvilin.sportsdata.model.Game
import dalvilin.sportslib.common.ui.adapters.base.BaseItemClickListener

internal class RecentGamesAdapter(private val games: List<Game>, private val primaryTeamId: Int) : RecyclerView.Adapter<RecentGameViewHolder>() {
    /**
     * A null listener means clicks do nothing. It is read at click time, so a listener set after
     * binding still receives clicks.
     */
    var itemClickListener: BaseItemClickListener<Game>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecentGameViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_team_recent_game, parent, false)
        return RecentGameViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecentGameViewHolder, position: Int) {
        holder.bindGame(games[position], primaryTeamId)
        // The click handler is replaced on each bind, so a recycled row reports the game at its
        // newest position.
        holder.itemView.setOnClickListener { view: View? ->
            if (itemClickListener != null) {
                itemClickListener!!.onItemClicked(games[position])
            }
        }
    }

    override fun getItemCount(): Int {
        return games.size
    }
}
