/*
 * Renders one league's players screen: an optional header, a tab row, and either a searchable
 * player list or a team list with rename and delete actions. All screen state lives in
 * PlayersPageViewModel, which the composable writes to directly during composition and from
 * callbacks. When the league changes, it points the view model at the new league and resets the
 * players. Teams are reloaded when the second tab is opened, or on league change or resume while
 * that tab is shown. Team edits call the view model synchronously, then reload teams, and show a
 * toast if either call throws.
 */
package dalvilin.sports.modules.dashboard.players

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import dalvilin.sports.R
import dalvilin.sports.theme.LocalAppResources
import dalvilin.sportsdata.model.League
import dalvilin.sportslib.utils.ApplicationUtils
import dalvilin.sportslib.utils.rememberOnResumeKey

@Composable
fun PlayersPage(league: League, viewModel: PlayersPageViewModel = hiltViewModel()) {
    val context = LocalContext.current
    // Runs on every recomposition. isLeagueInitialized is checked first, so viewModel.league is
    // never read before a league has been set. Because the comparison is by LeagueID, a new League
    // object with the same ID keeps the current tab.
    if (!viewModel.isLeagueInitialized() || viewModel.league.LeagueID != league.LeagueID) {
        viewModel.league = league
        // The next league may have no tracker tab.
        viewModel.selectedTabIndex = 0
    }
    // Used as a LaunchedEffect key below, so each new value it yields restarts the team reload.
    val onResumeRefreshKey = rememberOnResumeKey()

    // Only these leagues get the player tracker tab
    val tabTitles = when (viewModel.league.LeagueID) {
        1, 2, 4, 6 -> listOf(
            stringResource(R.string.find_players),
            stringResource(R.string.players_page_player_tracker)
        )
        else -> listOf(
            stringResource(R.string.find_players)
        )
    }

    // Keyed on the league ID, so players are reset on first composition and on each league change,
    // not on every recomposition.
    LaunchedEffect(viewModel.league.LeagueID) {
        viewModel.resetPlayers()
    }
    // Restarts when the league or the resume key changes. Teams are fetched only while the tracker
    // tab is open, because the tab's onClick already fetches them when switching to it.
    LaunchedEffect(viewModel.league.LeagueID, onResumeRefreshKey) {
        if (viewModel.selectedTabIndex == 1) {
            viewModel.getTeams()
        }
    }

    Column(
        Modifier.fillMaxSize()
    ) {
        // The header's top padding equals the status bar inset, so the title sits below the status
        // bar.
        if (!ApplicationUtils.isAllSportsApp()) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(LocalAppResources.current.dashboardHeaderBgColor)
                    .padding(top = WindowInsets.statusBars.asPaddingValues().calculateTopPadding())
                    .padding(horizontal = 10.dp, vertical = 16.dp)
            ) {
                Text(
                    text =  league.shortDisplayName + " Players",
                    color = LocalAppResources.current.dashboardHeaderTextColor,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }

        TabRow(
            selectedTabIndex = viewModel.selectedTabIndex,
            containerColor = Color.Transparent
        ) {
            // A league with a single title only has index 0, which is why selectedTabIndex is
            // reset to 0 when the league changes.
            tabTitles.forEachIndexed { index, title ->
                Tab(
                    selected = viewModel.selectedTabIndex == index,
                    onClick = {
                        viewModel.selectedTabIndex = index
                        if (index == 1) {
                            viewModel.getTeams()
                        }
                    },
                    selectedContentColor = MaterialTheme.colorScheme.primary,
                    unselectedContentColor = MaterialTheme.colorScheme.onPrimaryContainer
                ) {
                    Text(
                        text = title,
                        modifier = Modifier.padding(top = 6.dp, bottom = 6.dp)
                    )
                }
            }
        }

        // Any index other than 0 shows the team list.
        if (viewModel.selectedTabIndex == 0) {
            PlayerList(
                viewModel.league,
                viewModel.players,
                viewModel.searchText,
                onSearchTextChanged = {
                    viewModel.searchText = it
                    viewModel.getPlayersSearch(it)
                })

        } else {
            TeamList(
                viewModel.league,
                viewModel.teams,
                onSaveTeamName = { teamName, team ->
                    try {
                        viewModel.saveTeamName(teamName, team)
                        viewModel.getTeams()
                    } catch (ex: Exception) {
                        Toast.makeText(context, "Failed to save team name", Toast.LENGTH_SHORT).show()
                    }
                },
                onDeleteTeam = { team ->
                    try {
                        viewModel.deleteCustomTeam(team)
                        viewModel.getTeams()
                    } catch (ex: Exception) {
                        Toast.makeText(context, "Failed to delete team", Toast.LENGTH_SHORT).show()
                    }
                })
        }
    }
}
