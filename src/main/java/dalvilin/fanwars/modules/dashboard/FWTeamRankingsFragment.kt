/*
 * Lists teams by season totals from FanWarsService, loaded through Retrofit's Call API rather than
 * the suspend WebService calls, and opens a team's details page on tap through
 * FWDashboardActivity.
 */
package dalvilin.fanwars.modules.dashboard

import android.view.View
import dalvilin.fanwars.R
import dalvilin.fanwars.adapters.FWTeamsSeasonTotalsAdapter
import dalvilin.sportsdata.network.RestClient
import dalvilin.sportsdata.network.services.FanWarsService
import retrofit2.HttpException
import retrofit2.awaitResponse

/**
 * Every team by season rank; a tap opens the team's details.
 */
class FWTeamRankingsFragment : FWListFragment() {

    private val adapter = FWTeamsSeasonTotalsAdapter()

    override fun title(): String? = getString(R.string.fw_team_rankings)

    override fun onViewCreated(view: View, savedInstanceState: android.os.Bundle?) {
        binding.recyclerView.adapter = adapter
        adapter.setItemClickListener { team ->
            (activity as? FWDashboardActivity)?.showTeamDetails(team)
        }
        super.onViewCreated(view, savedInstanceState)
    }

    override suspend fun load() {
        val fanWarsService = RestClient.getRetrofit(requireContext()).create(FanWarsService::class.java)
        val response = fanWarsService.getTeamsSeasonLeaders(LEAGUE_ID).awaitResponse()
        val teams = response.body()
        // Turning a failed or empty-bodied response into HttpException lets FWListFragment's
        // reload show the error panel.
        if (!response.isSuccessful || teams == null) throw HttpException(response)
        adapter.updateWith(teams)
        showEmpty(teams.isEmpty(), R.string.dashboard_fragment_no_leaders)
    }
}
