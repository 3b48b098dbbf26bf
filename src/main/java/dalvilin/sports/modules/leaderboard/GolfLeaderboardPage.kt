/*
 * Shows a golf tournament leaderboard backed by a view model. The page sets the league and starts
 * a load when the view model has no league yet or holds a different one. It then picks the
 * spinner, the error message or the player list from the view model's Resource state. Load-more
 * and pull-to-refresh both call the same loader with different flags, so the data, footer and
 * refresh state stay in the view model.
 */
package dalvilin.sports.modules.leaderboard

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import dalvilin.sportsdata.model.GolfTournament
import dalvilin.sportsdata.model.League
import dalvilin.sportsdata.network.Resource

@Composable
fun GolfLeaderboardPage(league: League, tournament: GolfTournament? = null, viewModel: GolfLeaderboardPageViewModel = hiltViewModel()) {
    // Load players the first time and whenever the league changes
    if (!viewModel.isLeagueInitialized() || viewModel.league.LeagueID != league.LeagueID) {
        // Assigning the league before loading makes the check above false on the next
        // recomposition, so each league triggers only one initial load.
        viewModel.league = league
        viewModel.loadTournamentPlayers(false, false, tournament)
    }

    when (val data = viewModel.data) {
        is Resource.Error -> ErrorView()
        is Resource.Loading -> Loader()
        is Resource.Success -> {
            val leaderboard = data.data!!
            PlayersList(
                    tournament = leaderboard.tournament,
                    players = leaderboard.players,
                    noResultsText = stringResource(viewModel.noPlayersText),
                    canLoadMore = viewModel.shouldDisplayFooter,
                    onLoadMore = remember(viewModel, tournament) {
                        {
                            // The footer flag is read again when the callback runs, because the
                            // remembered lambda can outlive the recomposition that created it;
                            // once no more players remain, a late trigger does nothing.
                            if (viewModel.shouldDisplayFooter) {
                                viewModel.loadTournamentPlayers(false, true, tournament)
                            }
                        }
                    },
                    isRefreshing = viewModel.isRefreshing,
                    onRefresh = remember(viewModel, tournament) { { viewModel.loadTournamentPlayers(true, false, tournament) } }
            )
        }
    }
}

@Composable
fun Loader() {
    Box(
            modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(),
            contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator(modifier = Modifier.size(24.dp))
    }
}

@Composable
fun ErrorView() {
    Box(
            modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(),
            contentAlignment = Alignment.Center
    ) {
        // The error text is fixed here rather than taken from the Resource.Error, so every failure
        // shows the same message.
        Text(
                "Failed to load data",
                color = MaterialTheme.colorScheme.onSecondaryContainer,
                fontSize = 14.sp
        )
    }
}
