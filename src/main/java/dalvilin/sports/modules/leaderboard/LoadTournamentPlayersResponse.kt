package dalvilin.sports.modules.leaderboard

import dalvilin.sportsdata.model.GolfTournament
import dalvilin.sportsdata.model.GolfTournamentPlayer

/**
 * Refresh reloads every player loaded so far from place 0; otherwise the next page of 20 from minPlace.
 */
internal suspend fun GolfLeaderboardPageViewModel.fetchTournamentPlayers(
    isRefresh: Boolean,
    tournament: GolfTournament,
): List<GolfTournamentPlayer> {
    return if (isRefresh) {
        // Asks for as many rows as are already loaded (at least a page), starting at place 0.
        leagueRepository.getGolfTournamentPlayers(tournament.TournamentID, maxOf(allPlayers.size, 20), 0)
    } else {
        // minPlace is the loaded count plus one, set after each load.
        leagueRepository.getGolfTournamentPlayers(tournament.TournamentID, 20, minPlace)
    }
}
