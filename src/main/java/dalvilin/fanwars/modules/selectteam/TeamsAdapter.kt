/*
 * Feeds the picker rows, pairing entry i of the first list with entry i of the second list in row
 * i. It holds the one selection shared by both columns. A tap on either half replaces that
 * selection and redraws both the row that held the old pick and the tapped row, and
 * TeamViewHolder.bind then repaints the highlight.
 */
package dalvilin.fanwars.modules.selectteam

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import dalvilin.fanwars.R
import dalvilin.sportsdata.data.Team

class TeamsAdapter(
    private val teamsArray1: List<Team>,
    private val teamsArray2: List<Team>
) : RecyclerView.Adapter<TeamViewHolder>() {

    /**
     * Read by the fragment when Next is tapped; null until the first tap.
     */
    var selectedTeam: Team? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TeamViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_team_selector, parent, false)
        return TeamViewHolder(view)
    }

    override fun onBindViewHolder(holder: TeamViewHolder, position: Int) {
        val team1 = teamsArray1.getOrNull(position)
        val team2 = teamsArray2.getOrNull(position)
        holder.bind(team1, team2, selectedTeam)

        // Listeners are set again on every bind, so they capture this row's teams and position and
        // replace any listener left from an earlier use of the holder.
        holder.binding.layoutTeam1.setOnClickListener {
            if (team1 != null) {
                // Finds the row of the previous pick: its index in the first list if it is there,
                // otherwise its index in the second. For example, with the previous pick at index
                // 5 of the first list and a tap on row 3, rows 5 and 3 are redrawn.
                val oldSelection = if (teamsArray1.contains(selectedTeam)) {
                    teamsArray1.indexOf(selectedTeam)
                } else {
                    teamsArray2.indexOf(selectedTeam)
                }
                selectedTeam = team1
                notifyItemChanged(oldSelection)
                notifyItemChanged(position)
            }
        }

        holder.binding.layoutTeam2.setOnClickListener {
            // Tapping an empty half changes nothing.
            if (team2 != null) {
                val oldSelection = if (teamsArray1.contains(selectedTeam)) {
                    teamsArray1.indexOf(selectedTeam)
                } else {
                    teamsArray2.indexOf(selectedTeam)
                }
                selectedTeam = team2
                notifyItemChanged(oldSelection)
                notifyItemChanged(position)
            }
        }
    }

    /**
     * The longer list sets the row count. With 8 and 7 teams there are 8 rows, and row 7 has an
     * empty right half.
     */
    override fun getItemCount(): Int = maxOf(teamsArray1.size, teamsArray2.size)
}
