/*
 * Draws a league's stat-leaders screen and keeps a view model in step with it: the screen hands
 * the model the league, reads its mode flag, selected stat IDs and loading results, and calls it
 * back when the user acts. On first composition, or when the league changes, the model is set up
 * and a fetch starts. An optional header sits above a toolbar. The toolbar switches between player
 * and team leaders and opens a menu of stat types. The lower area shows a spinner, an error text,
 * an empty-state text or a list, depending on the current Resource for the chosen mode.
 */
package dalvilin.sports.modules.dashboard.leaders

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import dalvilin.sports.R
import dalvilin.sports.modules.player.details.PlayerDetailsActivity
import dalvilin.sports.theme.LocalAppResources
import dalvilin.sportsdata.data.LeaderStatType
import dalvilin.sportsdata.model.League
import dalvilin.sportsdata.network.Resource
import dalvilin.sportslib.utils.ApplicationUtils

/**
 * Every user action follows the same order: first change a model field (mode or stat ID), then
 * call fetchStatLeaders(false). List refresh callbacks pass true instead. The UI then recomposes
 * from whatever the model exposes in teams, players and isRefreshing.
 */
@Composable
fun LeagueLeadersPage(
    league: League,
    model: LeadersPageViewModel = hiltViewModel<LeadersPageViewModel>()
) {
    val context = LocalContext.current

    // Menu visibility lives only in this composition. With plain remember it is lost when the
    // screen leaves composition or the configuration changes, so the menu comes back closed.
    val showingStatSelector = remember {
        mutableStateOf(false)
    }

    // This check runs on every recomposition, but its body runs only when the model has no league
    // yet or the passed league has a different LeagueID. Because || short-circuits, model.league
    // is read only once isLeagueInitialized is true. After the assignment below, the IDs match, so
    // a later recomposition with the same league skips setup. Passing a new league resets the
    // defaults and refetches.
    if (!model.isLeagueInitialized
        || model.league.LeagueID != league.LeagueID) {

        // The league is assigned before the setup and fetch calls, so both run after the model
        // already holds the new league.
        model.league = league
        model.setupDefaultStatTypes()
        model.fetchStatLeaders(false)
    }

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start ,
    ) {
        // The header row appears only when isAllSportsApp() returns false. Otherwise the page
        // starts directly at the toolbar.
        if (!ApplicationUtils.isAllSportsApp()) {
            val appResources = LocalAppResources.current
            // The first padding pushes the text below the status bar by the inset's top value. The
            // second adds 10dp at the sides and 16dp top and bottom inside that.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(appResources.dashboardHeaderBgColor)
                    .padding(
                        start = 0.dp,
                        top = WindowInsets.statusBars.asPaddingValues().calculateTopPadding(),
                        end = 0.dp,
                        bottom = 0.dp
                    )
                    .padding(horizontal = 10.dp, vertical = 16.dp),
                contentAlignment = Alignment.TopStart,
            ) {
                Text(
                    text = league.shortDisplayName + " Leaders",
                    color = appResources.dashboardHeaderTextColor,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }

        // The mode card and the stat selector share one Box rather than a Row. The card is pinned
        // to the start edge and the selector is centered, so the selector stays at the middle of
        // the width whatever the card's size.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 10.dp, end = 10.dp, top = 2.dp, bottom = 2.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            ElevatedCard(
                modifier = Modifier
                    .align(Alignment.CenterStart),
                shape = RoundedCornerShape(6.dp),
                colors = CardDefaults.cardColors(
                    containerColor = MaterialTheme.colorScheme.secondaryContainer
                ),
            ) {
                Row(
                    modifier = Modifier
                        .padding(2.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // Player-mode button: it clears shouldLoadTeams and fetches without the
                    // refresh flag. It is filled with primaryContainer only while player mode is
                    // active and is transparent otherwise, which mirrors the team button below.
                    Button(
                        onClick = {
                            model.shouldLoadTeams = false
                            model.fetchStatLeaders(false)
                        },
                        modifier = Modifier
                            .width(40.dp)
                            .height(32.dp),
                        shape = RoundedCornerShape(6.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = if (model.shouldLoadTeams) Color.Transparent else MaterialTheme.colorScheme.primaryContainer
                        ),
                        contentPadding = PaddingValues(2.dp)
                    ) {
                        Icon(
                            painter = painterResource(id = R.drawable.baseline_badge_24),
                            contentDescription = null
                        )
                    }
                    // Team-mode button: it sets shouldLoadTeams and fetches. Pressing the already
                    // active button still triggers a new fetch.
                    Button(
                        onClick = {
                            model.shouldLoadTeams = true
                            model.fetchStatLeaders(false)
                        },
                        modifier = Modifier
                            .width(40.dp)
                            .height(32.dp),
                        shape = RoundedCornerShape(6.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor =    if (model.shouldLoadTeams) MaterialTheme.colorScheme.primaryContainer else Color.Transparent
                        ),
                        contentPadding = PaddingValues(2.dp)
                    ) {
                        Icon(
                            painter = painterResource(id = R.drawable.baseline_security_24),
                            contentDescription = null
                        )
                    }
                }
            }

            // Tapping the selector only opens the menu. The fetch happens when an item is chosen.
            TextButton(
                onClick = {
                    showingStatSelector.value = true
                },
                modifier = Modifier
                    .align(Alignment.Center),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.Transparent,
                    contentColor = MaterialTheme.colorScheme.onPrimaryContainer
                ),
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The label uses the team stat ID in team mode and the player stat ID in
                    // player mode. If getStatLeadersTitle returns null for that league and ID, the
                    // text shows "n/a" instead of a string resource.
                    Text(
                        text = if (model.shouldLoadTeams)
                            LeaderStatType
                                .getStatLeadersTitle(model.league.LeagueID, model.selectedTeamStatTypeID, true)
                                ?.let {stringResource(it)} ?: "n/a"
                        else
                            LeaderStatType
                                .getStatLeadersTitle(model.league.LeagueID, model.selectedPlayerStatTypeID, false)
                                ?.let {stringResource(it)} ?: "n/a",
                        color = MaterialTheme.colorScheme.onPrimaryContainer,
                        fontSize = 14.sp
                    )
                    Icon(
                        painter = painterResource(id = R.drawable.baseline_unfold_more_24),
                        contentDescription = null
                    )
                }
                // The menu is declared inside the TextButton content, so it opens anchored to the
                // selector. It closes on dismiss or when an item is clicked.
                DropdownMenu(
                    expanded = showingStatSelector.value,
                    onDismissRequest = {
                        showingStatSelector.value = false
                    },
                    modifier = Modifier
                        .background(MaterialTheme.colorScheme.primaryContainer)
                ) {
                    // Items come from the stat types for the current league and mode, so switching
                    // modes changes this list. An item with no title renders as an empty string. A
                    // click closes the menu, stores the ID for the current mode through
                    // setStatTypeID, then fetches.
                    LeaderStatType.getStatTypesFor(model.league.LeagueID, model.shouldLoadTeams)
                        .forEach { statType ->
                            DropdownMenuItem(
                                text = {
                                    Text(
                                        LeaderStatType
                                            .getStatLeadersTitle(model.league.LeagueID, statType.id, model.shouldLoadTeams)
                                            ?.let {stringResource(it)} ?: ""
                                    )
                                },
                                onClick = {
                                    showingStatSelector.value = false
                                    model.setStatTypeID(statType.id, model.shouldLoadTeams)
                                    model.fetchStatLeaders(false)
                                }
                            )
                        }
                }
            }
        }

        HorizontalDivider()

        Box (
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(),
            contentAlignment = Alignment.TopStart
        ) {
            // Only the Resource for the active mode is read. The other mode's data is left as is,
            // ready for when the user switches back.
            if (model.shouldLoadTeams) {
                when (val teams = model.teams) {
                    is Resource.Loading -> Loader()
                    is Resource.Error -> ErrorView()
                    is Resource.Success -> {
                        // A successful but empty list shows a centered message instead of an empty
                        // TeamsList.
                        teams.data!!.let { leaders ->
                            if (leaders.isNotEmpty()) {
                                // The trailing lambda is the list's refresh action. It passes
                                // true, while every other fetch on this page passes false, and
                                // isRefreshing is handed to the list alongside it.
                                TeamsList(model.league, model.selectedTeamStatTypeID, leaders, model.isRefreshing) {
                                    model.fetchStatLeaders(true)
                                }
                            }
                            else {
                                Box(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .fillMaxHeight(),
                                    contentAlignment = Alignment.Center,
                                ) {
                                    Text(
                                        text = "no teams available",
                                        color = MaterialTheme.colorScheme.onSecondaryContainer,
                                        fontSize = 14.sp
                                    )
                                }
                            }
                        }
                    }
                }
            } else {
                // The player branch mirrors the team branch. The difference is that LeadersList
                // also receives a click handler for a single player.
                when (val players = model.players) {
                    is Resource.Loading -> Loader()
                    is Resource.Error -> ErrorView()
                    is Resource.Success -> {
                        players.data!!.let { leaders ->
                            if (leaders.isNotEmpty()) {
                                // The player click opens the details screen only when LocalContext
                                // is an AppCompatActivity. In any other context the click does
                                // nothing.
                                LeadersList(
                                    model.league,
                                    model.selectedPlayerStatTypeID,
                                    leaders,
                                    {  player ->
                                        if (context is AppCompatActivity) {
                                            // The details screen receives the player's ID and the
                                            // model's current LeagueID, so it opens in the same
                                            // league as this page.
                                            PlayerDetailsActivity.launch(
                                                context,
                                                player.playerId,
                                                model.league.LeagueID,
                                            )
                                        }
                                    },
                                    model.isRefreshing
                                ) {
                                    model.fetchStatLeaders(true)
                                }
                            }
                            else {
                                Box(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .fillMaxHeight(),
                                    contentAlignment = Alignment.Center,
                                ) {
                                    Text(
                                        text = "no leaders available",
                                        color = MaterialTheme.colorScheme.onSecondaryContainer,
                                        fontSize = 14.sp
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}


/**
 * A centered 24dp progress spinner that takes all the space the parent allows, so it sits in the
 * middle of the content area.
 */
@Composable
fun Loader() {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight(),
        contentAlignment = Alignment.Center,
    ) {
        CircularProgressIndicator(modifier = Modifier.size(24.dp))
    }
}

/**
 * A fixed failure message laid out like Loader. It shows no details from the error Resource and
 * offers no retry, so the user can recover only through the toolbar actions that fetch again.
 */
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
