package dalvilin.sports.modules.leaderboard

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import dalvilin.sports.R
import dalvilin.sportsdata.model.GolfTournament
import dalvilin.sportsdata.network.Resource

/**
 * Loads the tournament (unless one is given), then branches on its ScoringType:
 *   Match play (2) → empty list with a "not available" text
 *   Cup scoring (3) → empty list with a "not available" text
 *   Stroke play (1) or Round scoring (4) → fetch players
 *
 * On error, emits an Error with the exception message, or "Unknown Error" when it has none.
 */
internal suspend fun GolfLeaderboardPageViewModel.loadTournamentPlayersBody(initialTournament: GolfTournament?, isRefresh: Boolean) {
    try {
        val tournament = initialTournament ?: withContext(Dispatchers.IO) { fetchTournament() }

        // Any ScoringType other than 1–4 leaves data and noPlayersText as they were; only
        // isRefreshing is reset.
        if (tournament.ScoringType == 2) {
            // Match play — no leaderboard
            data = Resource.Success(GolfLeaderboardPageViewModel.LeaderboardData(emptyList(), tournament))
            noPlayersText = R.string.leaderboard_match_play_not_available
        } else if (tournament.ScoringType == 3) {
            // Cup scoring — no leaderboard
            data = Resource.Success(GolfLeaderboardPageViewModel.LeaderboardData(emptyList(), tournament))
            noPlayersText = R.string.leaderboard_cup_scoring_not_available
        } else if (tournament.ScoringType == 1 || tournament.ScoringType == 4) {
            val players = withContext(Dispatchers.IO) { fetchTournamentPlayers(isRefresh, tournament) }

            // A refresh re-fetches every loaded row, so the list is replaced instead of appended
            // to.
            if (isRefresh) {
                allPlayers.clear()
                allPlayers.addAll(players)
            } else {
                allPlayers.addAll(players)
            }

            // This uses only the latest page, so the footer hides once a fetch returns nothing.
            shouldDisplayFooter = !players.isEmpty()
            // toList hands out a copy, so later appends don't change the emitted data.
            data = Resource.Success(GolfLeaderboardPageViewModel.LeaderboardData(allPlayers.toList(), tournament))

            if (allPlayers.isNotEmpty()) {
                // For example, 40 players loaded gives a minPlace of 41 for the next page.
                minPlace = allPlayers.size + 1
            }
        }
    } catch (e: Exception) {
        val errorMessage = e.message ?: "Unknown Error"
        data = Resource.Error(errorMessage)
    }

    isRefreshing = false
}
