/*
 * Draws one row of the team picker, which holds two teams side by side, one from each list. bind
 * first puts both halves back to the normal background and black text. It then fills each half
 * from its team, or clears that half when the team is null. Only after that does it mark whichever
 * half's TeamID matches the selected team with the selected background and white text. The reset
 * comes first because RecyclerView reuses holders, and a row could otherwise keep the highlight of
 * a team it showed earlier.
 */
package dalvilin.fanwars.modules.selectteam

import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import dalvilin.fanwars.R
import dalvilin.fanwars.databinding.ListItemTeamSelectorBinding
import dalvilin.sportsdata.data.Team
import dalvilin.sportsdata.utilities.Functions
import dalvilin.sportslib.utils.UIUtils

class TeamViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Public so the adapter can attach a click listener to each half.
     */
    val binding = ListItemTeamSelectorBinding.bind(itemView)

    fun bind(team1: Team?, team2: Team?, selectedTeam: Team?) {
        binding.layoutTeam1.setBackgroundResource(R.drawable.dr_bg_team_normal)
        binding.layoutTeam2.setBackgroundResource(R.drawable.dr_bg_team_normal)
        val whiteColor = ContextCompat.getColor(itemView.context, R.color.white)
        val blackColor = ContextCompat.getColor(itemView.context, R.color.black)
        binding.tvTeam1Name.setTextColor(blackColor)
        binding.tvTeam1Location.setTextColor(blackColor)
        binding.tvTeam2Name.setTextColor(blackColor)
        binding.tvTeam2Location.setTextColor(blackColor)

        if (team1 != null) {
            // The logo URL is built from the TeamID alone, using the dark-logo variant.
            UIUtils.displayImage(binding.ivTeam1Logo, Functions.getTeamDarkLogoURL(itemView.context, team1.TeamID))
            binding.tvTeam1Name.text = team1.Nickname
            binding.tvTeam1Location.text = team1.Location
            // Matching is by TeamID, so a selected team from another list instance with the same
            // ID still lights up.
            if (selectedTeam != null && team1.TeamID == selectedTeam.TeamID) {
                binding.layoutTeam1.setBackgroundResource(R.drawable.dr_bg_team_selected)
                binding.tvTeam1Name.setTextColor(whiteColor)
                binding.tvTeam1Location.setTextColor(whiteColor)
            }
        } else {
            // A null team means this column's list is shorter than the other. Clearing the image
            // and the texts stops a recycled row from showing a stale team.
            binding.ivTeam1Logo.setImageDrawable(null)
            binding.tvTeam1Name.text = null
            binding.tvTeam1Location.text = null
        }

        if (team2 != null) {
            UIUtils.displayImage(binding.ivTeam2Logo, Functions.getTeamDarkLogoURL(itemView.context, team2.TeamID))
            binding.tvTeam2Name.text = team2.Nickname
            binding.tvTeam2Location.text = team2.Location
            if (selectedTeam != null && team2.TeamID == selectedTeam.TeamID) {
                binding.layoutTeam2.setBackgroundResource(R.drawable.dr_bg_team_selected)
                binding.tvTeam2Name.setTextColor(whiteColor)
                binding.tvTeam2Location.setTextColor(whiteColor)
            }
        } else {
            binding.ivTeam2Logo.setImageDrawable(null)
            binding.tvTeam2Name.text = null
            binding.tvTeam2Location.text = null
        }
    }
}
