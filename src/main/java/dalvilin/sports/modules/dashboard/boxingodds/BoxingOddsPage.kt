/*
 * Shows a league's boxing odds as a spinner, an error message or a refreshable match list, chosen
 * from state held by a Hilt-provided view model. On each recomposition the page compares the
 * requested league with the model's league and starts a load only when they differ.
 * Pull-to-refresh calls the same load with true.
 */
package dalvilin.sports.modules.dashboard.boxingodds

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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import dalvilin.sportsdata.model.League
import dalvilin.sportsdata.network.Resource

@Composable
fun BoxingOddsPage(league: League, model: BoxingOddsPageViewModel = hiltViewModel()) {
    // Load matches on first use or when the page switches to another league
    if (!model.isLeagueInitialized || model.league.LeagueID != league.LeagueID) {
        // Storing the league first makes the LeagueID check match on later recompositions, so the
        // load runs once per league change.
        model.league = league
        model.getMatches(false)
    }

    // Copying the property into a local val lets the when smart-cast it to Resource.Success for
    // reading data.
    val matches = model.matches

    when (matches) {
        is Resource.Loading -> Loader()
        is Resource.Error -> ErrorView()
        is Resource.Success -> {
            val isRefreshing = model.isRefreshing
            // remember(model) keeps one lambda instance across recompositions and creates a new
            // one only if the model changes.
            val onRefresh = remember(model){
                { model.getMatches(true) }
            }
            // A Success with null data would throw NullPointerException here.
            MatchList(matches.data!!, isRefreshing, onRefresh)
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
        CircularProgressIndicator(
            modifier = Modifier.size(24.dp)
        )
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
        Text(
            text = "Failed to load data",
            color = MaterialTheme.colorScheme.onSecondaryContainer,
            fontSize = 14.sp
        )
    }
}
