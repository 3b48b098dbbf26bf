/*
 * Lists the players of one team who are on the court, fixed at construction, with a name and a
 * points, rebounds and assists line. Names use the same rule as the basketball box score. Taps go
 * to an optional BaseItemClickListener.
 */
package dalvilin.sports.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.util.Locale
import dalvilin.sports.R
import dalvilin.sportsdata.model.BasketballStats
import dalvilin.sportslib.common.ui.adapters.base.BaseItemClickListener

/**
 * The players of one team currently on the court, with their points, rebounds and assists.
 */
class BasketballPlayersInGameAdapter(private val players: List<BasketballStats>)
    : RecyclerView.Adapter<BasketballPlayersInGameAdapter.PlayerViewHolder>()
{
    private var itemClickListener: BaseItemClickListener<BasketballStats>? = null

    fun setItemClickListener(listener: BaseItemClickListener<BasketballStats>?) {
        itemClickListener = listener
    }

    class PlayerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvPlayerName: TextView = view.findViewById(R.id.tvPlayerName)
        val tvPlayerStats: TextView = view.findViewById(R.id.tvPlayerStats)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlayerViewHolder =
        PlayerViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_basketball_player_in_game, parent, false))

    override fun onBindViewHolder(holder: PlayerViewHolder, position: Int) {
        val player = players[position]
        // No first name falls back to the last name, then PlayerName. Otherwise the name is shown
        // as "S. Curry".
        holder.tvPlayerName.text = if (player.FirstName.isNullOrEmpty()) {
            player.LastName ?: player.PlayerName
        } else {
            "${player.FirstName[0]}. ${player.LastName}"
        }
        // Formatted in the default locale, for example "31 PTS  5 REB  8 AST".
        holder.tvPlayerStats.text = String.format(
            Locale.getDefault(), "%d PTS  %d REB  %d AST", player.Points, player.Rebounds, player.Assists
        )
        holder.itemView.setOnClickListener {
            // The player is looked up by position at tap time; a row with no current position
            // ignores the tap.
            val adapterPosition = holder.bindingAdapterPosition
            if (adapterPosition != RecyclerView.NO_POSITION) {
                itemClickListener?.onItemClicked(players[adapterPosition])
            }
        }
    }

    override fun getItemCount(): Int = players.size
}
