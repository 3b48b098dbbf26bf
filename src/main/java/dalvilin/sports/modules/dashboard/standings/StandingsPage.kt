/*
 * Draws a league's standings screen and swaps between a standings list and a zoomable playoff
 * bracket. On each composition it first brings the view model in line with the passed league and
 * shows nothing while that change is still pending. It then draws a conference selector: a
 * dropdown for NCAA leagues, tab rows for other leagues with conferences, or a fixed two-tab row
 * for leagues 11, 18 and 76. Picking a conference or tab updates the view model, which reloads
 * standings or playoffs. The lower area then renders whichever `Resource` state the view model
 * holds.
 */
package dalvilin.sports.modules.dashboard.standings

import android.content.Intent
import android.view.Gravity
import android.widget.FrameLayout
import androidx.cardview.widget.CardView
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.SecondaryScrollableTabRow
import androidx.compose.material3.SecondaryTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.otaliastudios.zoom.ZoomLayout
import dalvilin.sports.R
import dalvilin.sports.activities.GameActivity
import dalvilin.sports.activities.PlayoffBracketActivity
import dalvilin.sports.modules.common.ConferenceMenu
import dalvilin.sports.modules.playoff.games.PlayoffGamesActivity
import dalvilin.sports.theme.LocalAppResources
import dalvilin.sports.views.PlayoffBracketView
import dalvilin.sportsdata.data.Conference
import dalvilin.sportsdata.model.League
import dalvilin.sportsdata.model.PlayoffSerie
import dalvilin.sportsdata.network.Resource
import dalvilin.sportslib.common.ui.AutoResizeText
import dalvilin.sportslib.common.ui.adapters.base.BaseItemClickListener
import dalvilin.sportslib.utils.ApplicationUtils

/**
 * The view model owns the league, the selected and active conferences, and the `standings` and
 * `playoffs` resources. This function only reads those and triggers reloads. `selectedTabIndex`
 * and `conferenceMenuExpanded` are the only UI state kept here.
 */
@Composable
fun StandingsPage(league: League, conferences: List<Conference>, viewModel: StandingsPageViewModel = hiltViewModel()) {
    val context = LocalContext.current

    // This runs on every recomposition. `onChangeLeague` is called only when no league has been
    // set yet or when the caller passes a league with a different ID, so recompositions for the
    // same league do not reset it.
    if (!viewModel.isLeagueInitialized()
        || viewModel.league.LeagueID != league.LeagueID) {
        viewModel.onChangeLeague(league, conferences)
    }

    // The early return emits no UI at all while the view model reports a league change. The page
    // appears on a later recomposition, once the view model stops reporting the change.
    if(viewModel.isChangingLeague()) {
        return
    }

    // The index is remembered with `league.LeagueID` as the key, so switching leagues resets it to
    // 0. The same league keeps it across recompositions. It drives the indicator position in the
    // tab rows and, for leagues 11, 18 and 76, the choice between standings and bracket.
    var selectedTabIndex by remember(league.LeagueID) {
        mutableIntStateOf(0)
    }

    // This flag is not keyed on the league, so an open dropdown stays open across a league change.
    var conferenceMenuExpanded by remember { mutableStateOf(false) }

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The header appears only outside the all-sports app. Its top padding adds the status bar
        // inset before the fixed 16 dp, so the title sits below the system bar.
        if(!ApplicationUtils.isAllSportsApp()) {

            Box(modifier = Modifier
                    .fillMaxWidth()
                    .background(LocalAppResources.current.dashboardHeaderBgColor)
                    .padding(
                        top = WindowInsets.statusBars.asPaddingValues()
                            .calculateTopPadding(),
                        bottom = 0.dp
                    )
                    .padding(horizontal = 10.dp, vertical = 16.dp),

                contentAlignment = Alignment.TopStart


            ) {
                Text(
                    text = "${league.shortDisplayName} Standings",
                    color = LocalAppResources.current.dashboardHeaderTextColor,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }

        //CONFERENCE MENU
        if(viewModel.league.hasConferences()) {
            // `showTabs` only decides whether the bracket shortcut icon is drawn, and it is read
            // only in the non-NCAA branch below.
            val showTabs = league.LeagueID == 10
                    || league.LeagueID == 79
                    || league.LeagueID == 80
                    || league.LeagueID == 1
                    || league.LeagueID == 2
                    || league.LeagueID == 4
                    || league.LeagueID == 5
                    || league.LeagueID == 6



            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(MaterialTheme.colorScheme.secondaryContainer)
                    .padding(start = 0.dp, top = 4.dp, end = 0.dp, bottom = 4.dp),
                contentAlignment = Alignment.TopStart
            ) {

                // NCAA leagues get a single button showing the current conference that opens a
                // menu, instead of a row of tabs.
                if(viewModel.league.isNCAALeague()) {
                    //CONFERENCE DROPDOWN MENU
                    TextButton(
                        onClick = { conferenceMenuExpanded = true },
                        modifier = Modifier.align(Alignment.Center)
                    ) {
                        Row(
                            modifier = Modifier,
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // If no conference is selected yet, the button shows an empty label.
                            Text(
                                text = viewModel.selectedConference?.ConferenceName ?: "",
                                color = MaterialTheme.colorScheme.onPrimaryContainer,
                                fontSize = 16.sp
                            )
                            Icon(
                                painter = painterResource(id = R.drawable.baseline_unfold_more_24),
                                contentDescription = null
                            )
                            // The menu exists in the composition only while the flag is true. It
                            // is always passed `show = true`, so `onDismiss` resetting the flag is
                            // what removes it.
                            if (conferenceMenuExpanded) {
                                // A picked conference is stored through `saveSelectedConference`,
                                // then standings are reloaded with `false`. The second argument of
                                // the callback is ignored.
                                ConferenceMenu(
                                    show = true,
                                    conferences = viewModel.activeConferences,
                                    onSelectConference = { conference, _ ->
                                        viewModel.saveSelectedConference(conference)
                                        viewModel.loadStandings(false)
                                    },
                                    onDismiss = { conferenceMenuExpanded = false }
                                )
                            }
                        }
                    }
                } else {
                    // Up to three conferences fit in a fixed tab row. Four or more use the
                    // scrollable row, for example four conferences scroll while three are shown
                    // side by side. Both rows keep 48 dp on each side, which leaves room for the
                    // bracket icon drawn at the start.
                    if(viewModel.activeConferences.size > 3) {
                        SecondaryScrollableTabRow(
                            selectedTabIndex = selectedTabIndex,
                            modifier = Modifier.padding(start = 48.dp, end = 48.dp),
                            containerColor = Color.Transparent,
                            edgePadding = 0.dp
                        ) {
                            // Unlike the dropdown, tab selection assigns `selectedConference`
                            // directly instead of calling `saveSelectedConference`. It also moves
                            // the row indicator to the same index before reloading.
                            TabsView(viewModel.activeConferences, viewModel.selectedConference) {
                                viewModel.selectedConference = viewModel.activeConferences[it]
                                selectedTabIndex = it
                                viewModel.loadStandings(false)
                            }
                        }
                    } else {
                        SecondaryTabRow(
                            selectedTabIndex = selectedTabIndex,
                            modifier = Modifier.padding(start = 48.dp, end = 48.dp),
                            containerColor = Color.Transparent
                        ) {
                            // This callback is the same as the scrollable case. The index maps
                            // into `activeConferences`, which is the list `TabsView` draws from.
                            TabsView(viewModel.activeConferences, viewModel.selectedConference) {
                                viewModel.selectedConference = viewModel.activeConferences[it]
                                selectedTabIndex = it
                                viewModel.loadStandings(false)
                            }
                        }
                    }
                    // The icon is overlaid on the left of the tab row box and opens the bracket
                    // screen for only the eight listed league IDs.
                    if(showTabs) {
                        Icon(painterResource(R.drawable.tab_tournaments), contentDescription = null,
                            tint = MaterialTheme.colorScheme.onPrimaryContainer,
                            modifier = Modifier
                                .align(Alignment.CenterStart)
                                .padding(start = 6.dp)
                                .width(24.dp)
                                .clickable {
                                    // The bracket screen receives the league's playoff season and
                                    // ID as extras named `playoffSeason` and `leagueID`.
                                    val playoffBracketIntent = Intent(
                                        context,
                                        PlayoffBracketActivity::class.java
                                    )
                                    playoffBracketIntent.putExtra("playoffSeason", league.PlayoffSeason)
                                    playoffBracketIntent.putExtra("leagueID", league.LeagueID)
                                    context.startActivity(playoffBracketIntent)
                                }
                                .padding(2.dp))
                    }
                }
            }
            // The divider is drawn under the conference selector for every league that has
            // conferences, in both the dropdown and tab branches.
            HorizontalDivider()
        } else if(viewModel.league.LeagueID == 11
            || viewModel.league.LeagueID == 18
            || viewModel.league.LeagueID == 76) {
            SecondaryTabRow(
                selectedTabIndex = selectedTabIndex,
                modifier = Modifier.padding(start = 48.dp, end = 48.dp),
                containerColor = Color.Transparent
            ) {
                // There are two fixed tabs. Index 0 reloads standings and index 1 loads playoffs,
                // and the section below shows the bracket only when index 1 is active.
                val pages = arrayOf("group stage", "knockout stage")

                pages.forEachIndexed { index, page ->
                    Tab(modifier = Modifier.padding(start = 6.dp, end = 6.dp),
                        selected = selectedTabIndex == index,
                        selectedContentColor = MaterialTheme.colorScheme.primary,
                        unselectedContentColor = MaterialTheme.colorScheme.onPrimaryContainer,
                        onClick = {
                            selectedTabIndex = index
                            if(index == 0) {
                                viewModel.loadStandings(false)
                            } else {
                                viewModel.loadPlayoffs()
                            }
                        }
                    ) {
                        // Tab labels are the literal lowercase strings from `pages`.
                        Text(page, Modifier.padding(top = 6.dp, bottom = 6.dp))
                    }
                }
            }
            HorizontalDivider()
        }

        // Standings show unless the league is 11, 18 or 76 with tab 1 selected. For example,
        // league 11 on tab 1 shows the bracket, league 11 on tab 0 shows standings, and league 5
        // shows standings even when its conference tab index is 1.
        if((viewModel.league.LeagueID != 11 && viewModel.league.LeagueID != 18 && viewModel.league.LeagueID != 76)
            || selectedTabIndex != 1) {
            when (val response = viewModel.standings) {
                is Resource.Loading -> {
                    Box(
                        modifier = Modifier
                            .fillMaxHeight()
                            .fillMaxWidth(),
                        contentAlignment = Alignment.Center
                    ) {
                        CircularProgressIndicator(modifier = Modifier.size(24.dp))
                    }
                }

                is Resource.Success -> {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .fillMaxHeight()
                            .background(MaterialTheme.colorScheme.secondaryContainer),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // `response.data!!` treats a `Success` with null data as a crash. The
                        // trailing lambda reloads with `true`, paired with the `isRefreshing()`
                        // flag passed alongside it.
                        StandingsList(
                            viewModel.league,
                            response.data!!,
                            viewModel.isPremium(),
                            viewModel.isRefreshing()
                        ) { viewModel.loadStandings(true) }
                    }
                }

                is Resource.Error -> {
                    Box(
                        modifier = Modifier
                            .fillMaxHeight()
                            .fillMaxWidth(),
                        contentAlignment = Alignment.Center
                    ) {
                        // Standings errors show this fixed text, while playoff errors below show
                        // the resource's own message.
                        Text(
                            text = "Failed to load data",
                            color = MaterialTheme.colorScheme.onSecondaryContainer,
                            fontSize = 14.sp
                        )
                    }
                }
            }
        } else {
            // This branch is reached only for leagues 11, 18 and 76 on the knockout tab.
            when (val response = viewModel.playoffs) {
                is Resource.Loading -> {
                    Box(
                        modifier = Modifier
                            .fillMaxHeight()
                            .fillMaxWidth(),
                        contentAlignment = Alignment.Center
                    ) {
                        CircularProgressIndicator(modifier = Modifier.size(24.dp))
                    }
                }

                is Resource.Error -> {
                    Box(
                        modifier = Modifier
                            .fillMaxHeight()
                            .fillMaxWidth(),
                        contentAlignment = Alignment.Center
                    ) {
                        // A playoff error with a null message shows an empty string.
                        Text(
                            text = response.message ?: "",
                            color = MaterialTheme.colorScheme.onSecondaryContainer,
                            fontSize = 14.sp
                        )
                    }
                }

                is Resource.Success -> {

                    // Android views take pixel sizes, so the 1200 by 700 dp bracket size is
                    // converted using the current density before the view is built.
                    val localDensity = LocalDensity.current
                    val bgColor = MaterialTheme.colorScheme.primaryContainer.toArgb()
                    val width = with(localDensity) { (1200.dp).toPx() }.toInt()
                    val height = with(localDensity) { (700.dp).toPx() }.toInt()
                    // The factory builds a ZoomLayout that holds a CardView, which in turn holds
                    // the bracket view. The playoff series and click listener are bound only when
                    // the factory runs. The `update` block runs on each update pass and calls
                    // `moveTo(3f, 0f, 0f, false)`, which sets zoom to 3 at the origin without
                    // animation and so resets any pinch zoom the user applied.
                    AndroidView(
                        factory = { ctx ->


                            // Creates Zoomable view in new Viewer
                            val zoomLayout = ZoomLayout(ctx)
                            zoomLayout.setAlignment(Gravity.CENTER)
                            zoomLayout.setHasClickableChildren(true)
                            zoomLayout.setMaxZoom(4.5f, 0)
                            zoomLayout.setMinZoom(2f, 0)


                            // Creates new View and adds into Layout
                            val cardView = CardView(ctx)
                            cardView.layoutParams = FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.WRAP_CONTENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT)

                            cardView.setBackgroundColor(bgColor)

                            val bracketView = PlayoffBracketView(ctx)
                            bracketView.layoutParams = FrameLayout.LayoutParams(width, height)

                            bracketView.setPlayoffSeries(response.data!! as List<PlayoffSerie>, null, viewModel.league.LeagueID)
                            bracketView.seriesClickListener = BaseItemClickListener {series ->
                                if(series.Game != null) {
                                    // A series that has a game opens the game screen, with
                                    // `gameID` as an Int taken from `GameID` (which must be
                                    // non-null).
                                    val intent = Intent(ctx, GameActivity::class.java)
                                    intent.putExtra("gameID", series.Game!!.GameID!!.toInt())
                                    ctx.startActivity(intent)
                                } else {
                                    // A series without a game opens the playoff games list for
                                    // that series and league.
                                    PlayoffGamesActivity.launch(ctx, viewModel.league.LeagueID, series)
                                }
                            }

                            cardView.addView(bracketView)

                            // Adds the cardView to the zoom layout
                            zoomLayout.addView(cardView)

                            zoomLayout
                        },
                        modifier = Modifier.fillMaxSize(),
                        update = {
                            it.moveTo(3f, 0f, 0f, false)
                        }
                    )
                }
            }
        }
    }
}

/**
 * Draws one `Tab` per conference. A tab counts as selected when its `ConferenceID` matches the
 * selected conference, so a null selection leaves every tab unselected. `onSelect` receives the
 * list index rather than the conference, so callers must index the same list they passed in.
 */
@Composable
fun TabsView(conferences: List<Conference>, selectedConference: Conference?, onSelect: (index: Int) -> Unit) {
    conferences.forEachIndexed { index, conference ->
        Tab(
            modifier = Modifier.padding(start = 6.dp, end = 6.dp),
            selected = selectedConference != null && selectedConference.ConferenceID == conference.ConferenceID,
            selectedContentColor = MaterialTheme.colorScheme.primary,
            unselectedContentColor = MaterialTheme.colorScheme.onPrimaryContainer,
            onClick = { onSelect(index) }
        ) {
            AutoResizeText(
                text = conference.ConferenceName,
                fontSize = 16.sp, modifier = Modifier.padding(top = 6.dp, bottom = 6.dp)
            )
        }
    }
}
