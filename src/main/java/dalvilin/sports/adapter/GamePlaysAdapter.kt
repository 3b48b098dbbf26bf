/*
 * Shows game plays as rows of time, team, details and score. A null list counts as empty. The view
 * mode changes the time and score columns: Shootout numbers attempts by position, Penalties always
 * hides the score, ScoringPlay always shows it, and no mode shows it only on scoring plays.
 */
package dalvilin.sports.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.util.Locale
import dalvilin.sports.R
import dalvilin.sportsdata.model.Game
import dalvilin.sportsdata.model.GameDrivesPlays

/**
 * A short list of plays: period and clock, the team, what happened and, for scoring plays and
 * shootouts, the score after it. Without a [ViewMode] it shows the latest plays.
 */
class GamePlaysAdapter @JvmOverloads constructor(
    plays: List<GameDrivesPlays>?,
    private val game: Game,
    private val viewMode: ViewMode? = null
) : RecyclerView.Adapter<GamePlaysAdapter.PlayViewHolder>() {

    enum class ViewMode { ScoringPlay, Shootout, Penalties }

    /**
     * Null becomes an empty list, so binding and the count need no null checks.
     */
    private val plays: List<GameDrivesPlays> = plays ?: emptyList()

    class PlayViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvPlayTime: TextView = view.findViewById(R.id.tvPlayTime)
        val tvTeam: TextView = view.findViewById(R.id.tvTeam)
        val tvPlayDetails: TextView = view.findViewById(R.id.tvPlayDetails)
        val tvScore: TextView = view.findViewById(R.id.tvScore)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlayViewHolder =
        PlayViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_game_play, parent, false))

    override fun onBindViewHolder(holder: PlayViewHolder, position: Int) {
        val play = plays[position]
        // In a shootout, position 0 shows "#1". Otherwise the period and clock are joined, and
        // trim drops the leading space when Period is null, so null with "5:32" shows "5:32".
        holder.tvPlayTime.text = if (viewMode == ViewMode.Shootout) {
            String.format(Locale.getDefault(), "#%d", position + 1)
        } else {
            "${play.Period ?: ""} ${play.getPlayTime()}".trim()
        }
        // The abbreviation comes from the game, chosen by whether the play belongs to the home
        // side.
        holder.tvTeam.text = if (play.isHomePlay()) game.HomeTeamAbbrev else game.AwayTeamAbbrev
        holder.tvPlayDetails.text = play.PlayDetails
        // The score is hidden for penalties, and with no mode for non-scoring plays. Both branches
        // set visibility because recycled rows keep the previous row's state.
        if (viewMode == ViewMode.Penalties || (viewMode == null && !play.ScoringPlay)) {
            holder.tvScore.visibility = View.GONE
        } else {
            holder.tvScore.visibility = View.VISIBLE
            // Away side first, as in "BOS 2 - 1 NYR".
            holder.tvScore.text = String.format(
                Locale.getDefault(), "%s %d - %d %s",
                game.AwayTeamAbbrev, play.AwayScore, play.HomeScore, game.HomeTeamAbbrev
            )
        }
    }

    override fun getItemCount(): Int = plays.size
}
