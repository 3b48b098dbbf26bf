/*
 * Fetches the view model's league stat leaders: SportID 5 uses the soccer call without a season,
 * others pass StatsSeason.
 */
package dalvilin.sports.modules.dashboard.leaders

import dalvilin.sportsdata.data.Player

internal suspend fun LeadersPageViewModel.fetchLeadersResponse(statTypeId: Int): List<Player> =
    if (league.SportID == 5) {
        leagueRepository.getSoccerLeagueStatLeaders(league.LeagueID, statTypeId)
    } else {
        leagueRepository.getLeagueStatLeaders(league.LeagueID, league.StatsSeason, statTypeId)
    }
