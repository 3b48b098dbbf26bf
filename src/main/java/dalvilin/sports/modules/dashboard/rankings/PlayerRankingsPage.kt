/*
 * Shows a player rankings screen for one league. Each composition copies the league into a Hilt
 * view model and starts a fresh ranking load whenever the league changes. It then draws a header
 * chosen by SportID and a body driven by the model's players resource. The header is one of three
 * forms: a search field with column labels, column labels only, or a ranking-type picker; any
 * other SportID gets no header. The league, keyword, rankingType, players and shouldDisplayFooter
 * all live on the model, so they are shared across recompositions. Only the dropdown's open flag
 * is local UI state. Loader and ErrorView are full-area placeholders for the non-success states.
 */
package dalvilin.sports.modules.dashboard.rankings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import dalvilin.sports.R
import dalvilin.sportsdata.data.CombatRankingType
import dalvilin.sportsdata.model.League
import dalvilin.sportsdata.network.Resource

/**
 * Entry point for the screen; the model defaults to the Hilt-scoped instance, so a caller can pass
 * its own model to replace it.
 */
@Composable
fun PlayerRankingsPage(league: League, model: PlayerRankingsPageViewModel = hiltViewModel()) {
    // This check runs on every recomposition, so it must stay cheap and must only fire on real
    // change. The isLeagueInitialized guard comes first, so model.league is read only once it has
    // been set. Comparing LeagueID rather than the whole object means a new League instance for
    // the same ID does not trigger a reload. Without the guard, every recomposition would restart
    // the fetch.
    if (!model.isLeagueInitialized() || model.league.LeagueID != league.LeagueID) {
        model.league = league
        model.getPlayersByRank(isLoadMore = false)
    }

    // Remembered local flag for the combat-sports dropdown. It resets to false when the page
    // leaves composition and is not kept on the model.
    var menuOpen by remember {
        mutableStateOf(false)
    }

    Column(
        Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .background(MaterialTheme.colorScheme.primaryContainer),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // Picks the header layout from the raw sport number. Unmatched values fall through with no
        // header and go straight to the results body.
        when (league.SportID) {
            6 -> { // Tennis
                Box(
                    contentAlignment = Alignment.TopStart,
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(MaterialTheme.colorScheme.primaryContainer)
                        .padding(6.dp)
                ) {
                    val colors = TextFieldDefaults.colors(
                        focusedContainerColor = MaterialTheme.colorScheme.secondaryContainer,
                        unfocusedContainerColor = MaterialTheme.colorScheme.secondaryContainer,
                        focusedIndicatorColor = Color.Transparent,
                        unfocusedIndicatorColor = Color.Transparent
                    )
                    // Each keystroke stores the text on the model and then calls searchPlayers
                    // immediately. The order matters, because the search should see the new
                    // keyword. There is no debounce here, so typing "abc" triggers three searches.
                    TextField(
                        placeholder = { Text("Search players") },
                        leadingIcon = {
                            Icon(
                                painter = painterResource(R.drawable.baseline_search_24),
                                contentDescription = null,
                                modifier = Modifier.size(18.dp)
                            )
                        },
                        singleLine = true,
                        value = model.keyword,
                        onValueChange = {
                            model.keyword = it
                            model.searchPlayers()
                        },
                        colors = colors,
                        modifier = Modifier
                            .fillMaxWidth()
                    )
                }
                // Column labels for the list. Fixed widths of 48, 60 and 60 dp keep each label a
                // constant size whatever its text.
                Row(
                    modifier = Modifier
                        .background(MaterialTheme.colorScheme.secondaryContainer)
                        .padding(
                            top = 6.dp, bottom = 6.dp
                        ),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        stringResource(R.string.singles_rank),
                        color = MaterialTheme.colorScheme.onSecondaryContainer,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center,
                        lineHeight = 14.sp,
                        modifier = Modifier.width(48.dp)
                    )
                    // Because the Row has a weighted child and a bounded width, it stretches to
                    // the full width. This spacer absorbs the leftover space, which pushes the
                    // points and tours labels to the right edge.
                    Spacer(Modifier.weight(1f))
                    Text(
                        stringResource(R.string.total_points),
                        color = MaterialTheme.colorScheme.onSecondaryContainer,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center,
                        lineHeight = 14.sp,
                        modifier = Modifier.width(60.dp)
                    )
                    // The 20 dp end padding leaves a blank strip after the last label, past its 60
                    // dp width.
                    Text(
                        stringResource(R.string.tours_played),
                        color = MaterialTheme.colorScheme.onSecondaryContainer,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center,
                        lineHeight = 14.sp,
                        modifier = Modifier
                            .padding(
                                start = 4.dp, end = 20.dp
                            )
                            .width(60.dp)
                    )
                }
            }
            7 -> { // Golf
                Row(
                    modifier = Modifier
                        .background(MaterialTheme.colorScheme.secondaryContainer)
                        .padding(
                            top = 6.dp, bottom = 6.dp
                        ),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Here the weight sits on the rank label itself instead of a Spacer, so that
                    // label takes the free width and the fixed-width points column lands near the
                    // right.
                    Text(
                        stringResource(R.string.fedex_cup_rank),
                        color = MaterialTheme.colorScheme.onSecondaryContainer,
                        fontSize = 14.sp,
                        modifier = Modifier
                            .padding(start = 10.dp)
                            .weight(1f)
                    )
                    Text(
                        stringResource(R.string.total_points),
                        color = MaterialTheme.colorScheme.onSecondaryContainer,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center,
                        lineHeight = 14.sp,
                        modifier = Modifier
                            .padding(start = 4.dp)
                            .width(60.dp)
                    )
                    // Deliberately empty text that only reserves 48 dp of width plus padding at
                    // the row's end, so the points column sits left of that blank slot.
                    Text(
                        "",
                        color = MaterialTheme.colorScheme.onSecondaryContainer,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center,
                        modifier = Modifier
                            .padding(
                                start = 4.dp, end = 20.dp
                            )
                            .width(48.dp)
                    )
                }
            }
            8 -> { // Combat Sports
                Box(
                    contentAlignment = Alignment.TopStart,
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(MaterialTheme.colorScheme.secondaryContainer)
                        .padding(start = 10.dp, top = 2.dp, end = 10.dp, bottom = 2.dp)
                ) {
                    // A transparent container makes the button read as a plain label and arrow
                    // rather than a filled button.
                    val colors = ButtonDefaults.buttonColors(
                        containerColor = Color.Transparent,
                        contentColor = MaterialTheme.colorScheme.onPrimaryContainer
                    )
                    TextButton(
                        onClick = {
                            menuOpen = true
                        },
                        colors = colors,
                        modifier = Modifier.align(Alignment.Center),
                    ) {
                        Row(
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Shows the currently selected ranking type, so the button text always
                            // reflects model.rankingType.
                            Text(
                                model.rankingType.title,
                                color = MaterialTheme.colorScheme.onPrimaryContainer,
                                fontSize = 14.sp
                            )
                            Icon(
                                painter = painterResource(R.drawable.baseline_unfold_more_24),
                                contentDescription = null,
                            )
                        }
                        // The menu is composed only while open; on dismissal the flag is cleared
                        // and the menu leaves the tree.
                        if (menuOpen) {
                            DropdownMenu(
                                expanded = menuOpen,
                                onDismissRequest = {
                                    menuOpen = false
                                },
                                modifier = Modifier
                                    .background(MaterialTheme.colorScheme.primaryContainer)
                            ) {
                                // Offers every CombatRankingType value in declaration order.
                                CombatRankingType.entries.forEach {
                                    // Choosing an entry closes the menu, stores the type, then
                                    // reloads from scratch with isLoadMore = false. Picking the
                                    // already-selected type still reloads.
                                    DropdownMenuItem(
                                        { Text(it.title) },
                                        onClick = {
                                            menuOpen = false
                                            model.rankingType = it
                                            model.getPlayersByRank(isLoadMore = false)
                                        }
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
        // Binding model.players to a local val lets the branches smart-cast it and use one
        // consistent snapshot of the value.
        when (val result = model.players) {
            is Resource.Loading -> {

                Loader()
            }

            is Resource.Error -> {

                ErrorView()
            }

            is Resource.Success -> {
                // A Success must carry non-null data; `!!` throws if it is null.
                val players = result.data!!

                Column(
                    Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The footer appears only when the search keyword is empty and the model
                    // allows it. For example, keyword "fed" hides it even if shouldDisplayFooter
                    // is true, so paging applies only to the unfiltered ranked list.
                    val showFooter = model.keyword.isEmpty() && model.shouldDisplayFooter
                    PlayersList(
                        league,
                        players,
                        showFooter
                    ) {
                        // The trailing callback asks for more with isLoadMore = true. League and
                        // ranking-type changes use false instead.
                        model.getPlayersByRank(isLoadMore = true)
                    }
                }
            }
        }
    }
}

/**
 * Full-area placeholder shown while players are loading.
 */
@Composable
fun Loader() {
    Box(
        contentAlignment = Alignment.Center,
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
    ) {
        // The spinner is fixed at 24 dp and centred in the box, whatever the screen size.
        CircularProgressIndicator(modifier = Modifier.size(24.dp))
    }
}

/**
 * Full-area placeholder for the Error state. It shows a fixed message and offers no retry action,
 * so recovery depends on another reload trigger such as a league or ranking-type change.
 */
@Composable
fun ErrorView() {
    Box(
        contentAlignment = Alignment.Center,
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
    ) {
        // A literal string rather than a string resource, so it is not localized like the header
        // labels.
        Text(
            "Failed to load data",
            color = MaterialTheme.colorScheme.onSecondaryContainer,
            fontSize = 14.sp,
        )
    }
}
