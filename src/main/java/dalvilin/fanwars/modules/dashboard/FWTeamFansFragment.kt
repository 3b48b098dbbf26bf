/*
 * Shows one team's logo, name, points, rank and fan count in the shared header, and lists the
 * team's fans loaded from the server. newInstance stores the team as a Parcelable and the optional
 * user as JSON, and the lazy properties read them back on first use. When a user is given, the
 * adapter gets that user along with the fans and the title names the team's fans; otherwise the
 * title is just the team name.
 */
package dalvilin.fanwars.modules.dashboard

import android.view.View
import androidx.core.os.bundleOf
import dalvilin.fanwars.R
import dalvilin.fanwars.adapters.FWTeamFansAdapter
import dalvilin.sportsdata.data.FWTeam
import dalvilin.sportsdata.data.FWUser
import dalvilin.sportsdata.utilities.Functions
import dalvilin.sportsdata.utilities.JSONObjectCreator
import dalvilin.sportslib.utils.UIUtils

/**
 * A team's totals and fans. Given the signed-in user (team fans page), the user's own row comes
 * first under its own header; without one (team details page) the fans are listed alone.
 */
class FWTeamFansFragment : FWListFragment() {

    companion object {
        fun newInstance(team: FWTeam, myFan: FWUser?): FWTeamFansFragment {
            return FWTeamFansFragment().apply {
                arguments = bundleOf(
                    EXTRA_TEAM to team,
                    EXTRA_USER to myFan?.let { JSONObjectCreator.createJson(it) }
                )
            }
        }
    }

    private val team: FWTeam by lazy { requireArguments().getParcelable<FWTeam>(EXTRA_TEAM)!! }
    private val myFan: FWUser? by lazy {
        JSONObjectCreator.createObject(requireArguments().getString(EXTRA_USER), FWUser::class.java)
    }

    private val adapter = FWTeamFansAdapter()

    override fun title(): String? {
        return if (myFan != null) getString(R.string.fw_team_fans_title, team.teamName) else team.teamName
    }

    /**
     * The adapter and the header are set before super.onViewCreated, which starts the first load.
     */
    override fun onViewCreated(view: View, savedInstanceState: android.os.Bundle?) {
        binding.recyclerView.adapter = adapter
        adapter.setItemClickListener { user ->
            (activity as? FWDashboardActivity)?.showUserInfoPage(user)
        }

        binding.headerLayout.visibility = View.VISIBLE
        UIUtils.displayImage(binding.ivHeaderImage, Functions.getTeamDarkLogoURL(context, team.teamId))
        binding.tvHeaderTitle.text = team.teamName
        // A tied rank gets a t suffix, so rank 3 tied shows as 3t.
        val rank = if (team.seasonRankTied) "${team.seasonRank}t" else team.seasonRank.toString()
        binding.tvHeaderSubtitle.text = getString(R.string.fw_team_summary, team.totalPoints, rank, team.totalFans)

        super.onViewCreated(view, savedInstanceState)
    }

    override suspend fun load() {
        val fans = webService.getTeamFans(team.teamId, LEAGUE_ID)
        val me = myFan
        if (me != null) {
            adapter.updateWith(fans, me)
        } else {
            adapter.updateWith(fans)
        }
        // When a user is given, the empty text stays hidden even if the team has no fans.
        showEmpty(fans.isEmpty() && me == null, R.string.fw_no_fans)
    }
}
