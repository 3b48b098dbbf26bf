package dalvilin.sports.fragments

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import dalvilin.sports.databinding.PagerItemGameStatsTeamBinding

/**
 * One team's page of the box score: a vertical list of the team's players.
 */
internal class GameStatsTeamViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val binding: PagerItemGameStatsTeamBinding = PagerItemGameStatsTeamBinding.bind(view)
}
