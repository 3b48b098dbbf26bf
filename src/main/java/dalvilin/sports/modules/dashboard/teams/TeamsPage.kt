/*
 * Shows a dashboard page of teams for a league, titled "Favorite teams" when no league is given,
 * with a header that can switch between conferences. TeamsPage passes the league and conferences
 * to TeamsPageViewModel on first composition and again whenever the league ID changes. It then
 * reads the view model's teams resource to show a spinner, a team list or an error message.
 * Favorites are refreshed each time the resume key changes, and nothing is drawn while the view
 * model reports it is changing league.
 */
package dalvilin.sports.modules.dashboard.teams

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import dalvilin.sports.R
import dalvilin.sports.modules.common.ConferenceMenu
import dalvilin.sports.theme.LocalAppResources
import dalvilin.sportsdata.data.Conference
import dalvilin.sportsdata.model.League
import dalvilin.sportsdata.network.Resource
import dalvilin.sportslib.utils.ApplicationUtils
import dalvilin.sportslib.utils.rememberOnResumeKey

@Composable
fun TeamsPage(league: League?, conferences: List<Conference>, viewModel: TeamsPageViewModel = hiltViewModel()) {
    // When this is true, the header row gets no status-bar top padding; otherwise the status-bar
    // inset height is added above it.
    val allSportsApp = ApplicationUtils.isAllSportsApp()
    val isConferenceMenuExpanded = remember { mutableStateOf(false) }

    // The key is remembered across recompositions, so the LaunchedEffect below restarts only when
    // the key itself changes and not on every recomposition.
    val key = rememberOnResumeKey()

    // This runs in composition, so onChangeLeague fires once per distinct league and not on every
    // redraw. Moving between a league and null counts as a change, because null?.LeagueID is null;
    // a null league followed by another null league does not.
    if (viewModel.isInitialized) {
        if (viewModel.league?.LeagueID != league?.LeagueID) {
            viewModel.isInitialized = true
            viewModel.onChangeLeague(league, conferences)
        }
    } else {
        // On first composition the flag is set before onChangeLeague is called, so every later
        // recomposition goes through the ID comparison above instead.
        viewModel.isInitialized = true
        viewModel.onChangeLeague(league, conferences)
    }

    // Refresh favorite teams whenever the screen is resumed
    LaunchedEffect(key) {
        viewModel.refreshFavoriteTeams()
    }

    // Returning here before any layout leaves the page empty for as long as the view model reports
    // a league change in progress.
    if (viewModel.isChangingLeague)
        return

    Column {
        Column(
            modifier = Modifier.background(LocalAppResources.current.dashboardHeaderBgColor)
        ) {
            // The title is "Favorite teams" for a null league. It ends in " clubs" when SportID is
            // 5 and in " teams" otherwise, so a shortDisplayName of "ABC" with SportID 5 reads
            // "ABC clubs".
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = if (allSportsApp) 0.dp else WindowInsets.statusBars.asPaddingValues().calculateTopPadding())
                    .padding(horizontal = 10.dp, vertical = 16.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                //Title
                Text(
                    modifier = Modifier.weight(1f),
                    text = if (league == null)
                        "Favorite teams"
                    else if (league.SportID == 5)
                        league.shortDisplayName + " clubs"
                    else
                        league.shortDisplayName + " teams",
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                    color = LocalAppResources.current.dashboardHeaderTextColor
                )
                // Both checks must pass: a non-empty conference list with no active conference
                // still hides the selector.
                if (viewModel.activeConferences.isNotEmpty() && viewModel.activeConference != null) {
                    Row(
                        modifier = Modifier
                            .clickable { isConferenceMenuExpanded.value = true }
                            .padding(4.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The abbreviation falls back to an empty string, leaving only the unfold
                        // icon visible.
                        Text(modifier = Modifier.padding(end = 6.dp),
                            text = viewModel.activeConference?.Abbreviation ?: "",
                            color = MaterialTheme.colorScheme.onPrimaryContainer,
                            fontSize = 14.sp,
                            textAlign = TextAlign.Center)
                        Icon(painter = painterResource(R.drawable.baseline_unfold_more_24), contentDescription = null)

                        // The menu exists only while the flag is true, and only onDismiss sets it
                        // back to false. Choosing a conference saves it before getTeams is called.
                        if (isConferenceMenuExpanded.value)
                            ConferenceMenu(true, viewModel.activeConferences,
                                onSelectConference = { activeConference, index ->
                                    viewModel.saveActiveConference(activeConference)
                                    viewModel.getTeams()
                                },
                                onDismiss = { isConferenceMenuExpanded.value = false })
                    }
                }
            }
            HorizontalDivider()
        }

        // Binding the resource to a val lets each branch smart-cast it to its Resource subtype.
        when (val resource = viewModel.teams) {
            is Resource.Loading -> {
                Box(
                        modifier = Modifier
                                .fillMaxWidth()
                                .fillMaxHeight(),
                        contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator(modifier = Modifier.size(24.dp))
                }
            }
            is Resource.Success -> {
                Box(modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight()
                    .background(MaterialTheme.colorScheme.secondaryContainer),
                    contentAlignment = Alignment.TopStart) {
                        val teams = resource.data!!
                        val favoriteTeamsSelected = viewModel.isFavoriteTeamsSelected
                        // Exactly one of groups and teamsToList is non-null. In favorites mode the
                        // teams are grouped by the view model and the flat list is null; otherwise
                        // the flat list is passed and groups is null.
                        val groups = if (favoriteTeamsSelected) viewModel.createGroupFromTeams(teams) else null
                        val teamsToList = if (favoriteTeamsSelected) null else teams
                        // The favorite toggle is handed down as a lambda, so TeamsList changes
                        // favorites only through the view model.
                        TeamsList(groups, teamsToList, viewModel.favoriteTeams, viewModel.teamNotificationsDict, { team -> viewModel.toggleFavorite(team) })

                        // This hint is drawn in the same Box as TeamsList, on top of it, and only
                        // when favorites mode produced zero groups.
                        if (favoriteTeamsSelected && groups != null && groups.isEmpty())
                            Box(
                                    modifier = Modifier
                                            .fillMaxWidth()
                                            .fillMaxHeight()
                                            .padding(10.dp),
                                    contentAlignment = Alignment.Center
                            ) {
                                Text(
                                        modifier = Modifier.widthIn(min = 100.dp, max = 300.dp),
                                        text = stringResource(R.string.games_pager_add_favorite_teams),
                                        fontSize = 14.sp,
                                        textAlign = TextAlign.Center
                                )
                            }
                    }
            }
            is Resource.Error -> {
                // The error branch shows a fixed message centered in the remaining space and
                // offers no retry action.
                Box(
                        modifier = Modifier
                                .fillMaxWidth()
                                .fillMaxHeight(),
                        contentAlignment = Alignment.Center
                ) {
                    Text(
                            text = "Failed to load data",
                            fontSize = 14.sp,
                            color = MaterialTheme.colorScheme.onSecondaryContainer
                    )
                }
            }
        }
    }
}
