/*
 * Builds the dashboard screen that lists a league's games, or the followed games, one pager page
 * per date or football week. EventsPage reads nearly all of its state from EventsPageViewModel. It
 * first syncs the view model with the league and favorites arguments, then draws a header row and
 * a navigation strip, and then a pager whose settled page is sent back to the view model. Arrow
 * taps, menu picks and long-press pickers all go through scrollPagerUsingOffset. That helper
 * either scrolls the pager, so the settled-page collector reports the new page, or calls
 * refreshCurrentPage when the offset is already selected. FootballWeekMenu is the week dropdown,
 * and its first entry switches to live games.
 */
package dalvilin.sports.modules.dashboard.events

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import dalvilin.sports.R
import dalvilin.sports.fragments.GameReasonsPickView
import dalvilin.sports.modules.common.ConferenceMenu
import dalvilin.sports.modules.common.SegmentedControl
import dalvilin.sports.modules.dashboard.events.group.EventGroups
import dalvilin.sports.theme.LocalAppResources
import dalvilin.sportsdata.data.Conference
import dalvilin.sportsdata.model.League
import dalvilin.sportsdata.network.Resource
import dalvilin.sportsdata.utilities.DateUtils
import dalvilin.sportslib.common.ui.AutoResizeText
import dalvilin.sportslib.utils.ApplicationUtils
import dalvilin.sportslib.utils.FootballUtils
import dalvilin.sportslib.utils.WeekMenuItem
import org.joda.time.DateTime

/**
 * Draws the header, the optional leaders view and the events pager for one league. All loading,
 * offsets and page counts come from viewModel; this function only forwards user actions to it.
 */
@Composable
fun EventsPage(league: League, isFavoriteGamesSelected: Boolean, conferences: List<Conference>, viewModel: EventsPageViewModel = hiltViewModel()) {
    // Kept for the date title, which needs a Context, and for showing the pick-reasons dialog,
    // which needs an AppCompatActivity.
    val context = LocalContext.current
    val isAllSportsApp = ApplicationUtils.isAllSportsApp()
    val scope = rememberCoroutineScope()
    // These three flags are local UI state for the conference menu, the week dropdown and the date
    // picker. Each one is set back to false by its dismiss callback.
    var showConferenceMenu by remember { mutableStateOf(false) }
    var showWeekMenu by remember { mutableStateOf(false) }
    var showDatePicker by remember { mutableStateOf(false) }

    // Runs during composition, so every recomposition compares the view model with the arguments.
    // The view model is re-initialized only the first time, when the LeagueID differs, or when the
    // favorites flag flips. Passing the same league again does not reload anything.
    if (!viewModel.isLeagueInitialized || viewModel.league.LeagueID != league.LeagueID || viewModel.isFavoriteGamesSelected != isFavoriteGamesSelected) {
        viewModel.onChangeLeague(league, isFavoriteGamesSelected, conferences)
    }

    // While the view model is switching leagues nothing is drawn, so the pager below is never
    // built from a half-updated page count or initial page.
    if(viewModel.isChangingLeague) {
        return
    }

    val initialPageNumber = viewModel.initialPage
    // The page count is given as a lambda, so the pager reads viewModel.pageCount whenever it
    // needs it. The initial page is used only when this state is first remembered.
    val pagerState = rememberPagerState(initialPage = initialPageNumber) { viewModel.pageCount }

    // rememberPagerState keeps its page when the league or the favorites flag changes. This effect
    // restarts on those keys and jumps to the view model's new initial page. It skips the jump
    // when the pager has already settled there.
    LaunchedEffect(league.LeagueID, isFavoriteGamesSelected) {
        val initialPage = viewModel.initialPage
        if (initialPage != pagerState.settledPage) {
            pagerState.scrollToPage(initialPage)
        }
    }

    // snapshotFlow emits the current settled page and then each new one, and only when the value
    // changes. The view model therefore learns of every page the user lands on, whether by swiping
    // or by a programmatic scrollToPage.
    LaunchedEffect(pagerState) {
        snapshotFlow { pagerState.settledPage }.collect { newSettledPage ->
            viewModel.onPageSettled(newSettledPage)
        }
    }

    // Picks the centre title. Live mode wins over everything else. Leagues with SportID 5 or 6 say
    // "Matches" and all others say "Games".
    val dateTextValue = if(viewModel.liveEventsSelected) {
        if (league.SportID != 5 && league.SportID != 6) "Live Games" else "Live Matches"
    } else if(viewModel.useWeekSelector) {
        // In week mode selectedOffset is used as an index into the football menu list, so it must
        // stay within that list's bounds.
        FootballUtils.getFootballMenuItems(league)[viewModel.selectedOffset].title
    } else {
        // In date mode the offset counts days from now. An offset of 0 gives today's title and -1
        // gives the day before.
        DateUtils.getDateStringTitle(context, DateTime.now().plusDays(viewModel.selectedOffset))
    }

    // One width shared by the title box and by the slide distance in the title's graphicsLayer, so
    // the title moves in proportion to its own box.
    val sideWidth = 110.dp

    Column(modifier = Modifier.fillMaxSize()) {

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.tertiaryContainer)
        ) {
            // Only the non-all-sports build pads the header below the status bar; the all-sports
            // build uses zero padding and also tighter vertical spacing.
            val statusBarsHeight = if (isAllSportsApp) 0.dp else WindowInsets.statusBars.asPaddingValues().calculateTopPadding()
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(LocalAppResources.current.dashboardHeaderBgColor)
                    .padding(top = statusBarsHeight)
                    .padding(horizontal = 10.dp, vertical = if (isAllSportsApp) 6.dp else 16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                val titleValue = if (isFavoriteGamesSelected) {
                    "Followed games"
                } else {
                    if (league.SportID != 5 && league.SportID != 6) "${league.shortDisplayName} games" else "${league.shortDisplayName} matches"
                }
                Text(
                    modifier = Modifier.weight(1f),
                    text = titleValue,
                    color = LocalAppResources.current.dashboardHeaderTextColor,
                    fontWeight = FontWeight.Bold,
                    fontSize = 20.sp
                )

                // The conference selector appears only when the caller passed conferences and the
                // view model has an active one. Either condition alone hides it.
                if (conferences.isNotEmpty() && viewModel.activeConference != null) {
                    Row(modifier = Modifier.clickable { showConferenceMenu = true }.padding(4.dp), verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            modifier = Modifier.padding(end = 6.dp),
                            text = viewModel.activeConference?.Abbreviation ?: "",
                            color = MaterialTheme.colorScheme.onPrimaryContainer,
                            fontSize = 14.sp,
                            textAlign = TextAlign.Center,
                        )
                        Icon(
                            painterResource(R.drawable.baseline_unfold_more_24),
                            null
                        )
                        if (showConferenceMenu) {
                            // Picking a conference saves it and reloads the current offset, so the
                            // page shows games for the new conference without scrolling.
                            ConferenceMenu(true, conferences, { selectedConference, _ ->
                                viewModel.saveSelectedConference(selectedConference)
                                refreshCurrentPage(viewModel)
                            }, {
                                showConferenceMenu = false
                            })
                        }
                    }
                }
            }

            Box(modifier = Modifier.fillMaxWidth().padding(horizontal = 10.dp, vertical = if (isAllSportsApp) 2.dp else 6.dp)) {

                // The leaders toggle exists only for leagues where the view model says day or week
                // leaders are supported.
                if (viewModel.supportDayWeekLeaders) {
                    Box(modifier = Modifier.align(Alignment.CenterStart)) {
                        Button(
                            onClick = {
                                viewModel.showDayWeekLeaders = !viewModel.showDayWeekLeaders
                                if (viewModel.showDayWeekLeaders) {
                                    // Leaders are reset only when the panel is switched on, so
                                    // turning it off keeps the loaded data untouched.
                                    viewModel.resetLeaders()
                                }
                            },
                            modifier = Modifier
                                .width(40.dp)
                                .height(32.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = if (viewModel.showDayWeekLeaders) MaterialTheme.colorScheme.primaryContainer else Color.Transparent
                            ),
                            shape = RoundedCornerShape(6.dp),
                            contentPadding = PaddingValues(2.dp),
                        ) {
                            AutoResizeText(text = "Leaders", color = MaterialTheme.colorScheme.onPrimaryContainer, fontSize = 10.sp, minFontSize = 6.sp)
                        }
                    }
                }

                Box(modifier = Modifier.align(Alignment.CenterEnd)) {
                    // The segmented control works with indexes: 0 means the list layout and 1
                    // means the grid layout, in both directions of the mapping.
                    SegmentedControl(
                        R.drawable.baseline_view_headline_24,
                        R.drawable.baseline_view_module_24,
                        if (viewModel.gamesLayoutStyle == GamesLayoutStyle.GAMES_LAYOUT_LIST) 0 else 1,
                        { selectedOption ->
                            viewModel.updateGamesLayoutStyle(if (selectedOption == 0) GamesLayoutStyle.GAMES_LAYOUT_LIST else GamesLayoutStyle.GAMES_LAYOUT_GRID)
                        })
                }

                Row(modifier = Modifier.align(Alignment.Center), verticalAlignment = Alignment.CenterVertically) {
                    Box(
                        modifier = Modifier
                            .padding(6.dp)
                            .width(24.dp)
                    ) {
                        // The back arrow is hidden in live mode, since live games have no date to
                        // step back from. It reuses the right chevron mirrored horizontally by
                        // scale(-1f, 1f).
                        if (viewModel.liveEventsSelected.not()) {
                            Icon(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .scale(-1f, 1f)
                                    .clickable {
                                        // Week mode stops at offset 0, the first menu item. Date
                                        // mode sends offset - 1 with no lower check here;
                                        // getPageFromOffset decides which page that maps to.
                                        if (viewModel.useWeekSelector) {
                                            if (viewModel.selectedOffset != 0) {
                                                scrollPagerUsingOffset(
                                                    viewModel,
                                                    scope,
                                                    pagerState,
                                                    viewModel.selectedOffset - 1
                                                )
                                            }
                                        } else {
                                            scrollPagerUsingOffset(
                                                viewModel,
                                                scope,
                                                pagerState,
                                                viewModel.selectedOffset - 1
                                            )
                                        }
                                    },
                                painter = painterResource(R.drawable.baseline_chevron_right_24),
                                contentDescription = null,
                                tint = MaterialTheme.colorScheme.onPrimaryContainer
                            )
                        }
                    }

                    Box(modifier = Modifier
                        .width(sideWidth)
                        .clipToBounds()) {
                        AutoResizeText(
                            modifier = Modifier
                                .widthIn(max = sideWidth)
                                .align(Alignment.Center)
                                // Slides and fades the title while the pager is being swiped
                                .graphicsLayer {
                                    // Distance in pages between where the pager is drawn and where
                                    // it last settled. For example, settled page 3 dragged 0.4
                                    // toward page 4 gives 0.4. The title then shifts left by 1.2 ×
                                    // 0.4 × 110dp (about 53dp) and its alpha becomes 0.6, reaching
                                    // 0 at a full page.
                                    val pagerOffset =
                                        pagerState.currentPage + pagerState.currentPageOffsetFraction - pagerState.settledPage
                                    translationX = -(1.2f * pagerOffset * sideWidth.toPx())
                                    alpha = 1.0f - abs(pagerOffset)
                                }
                                .combinedClickable(
                                    onClick = {
                                        viewModel.liveEventsSelected =
                                            viewModel.liveEventsSelected.not()
                                        refreshCurrentPage(viewModel)
                                    },
                                    onLongClick = {
                                        if (viewModel.useWeekSelector) {
                                            // A long press opens the week dropdown in week mode
                                            // and the date picker otherwise. A plain tap instead
                                            // toggles live mode and reloads the current offset.
                                            showWeekMenu = true
                                        } else {
                                            showDatePicker = true
                                        }
                                    })
                                .padding(top = 4.dp, bottom = 4.dp),
                            text = dateTextValue,
                            color = MaterialTheme.colorScheme.onPrimaryContainer,
                            fontSize = 14.sp,
                        )

                        if(showWeekMenu) {
                            // Choosing live keeps the pager where it is and only reloads. Choosing
                            // a week clears live mode before scrolling, so a reload at the same
                            // offset fetches that week rather than live games.
                            FootballWeekMenu(
                                showWeekMenu,
                                FootballUtils.getFootballMenuItems(league),
                                viewModel.liveEventsSelected,
                                {
                                    viewModel.liveEventsSelected = true
                                    refreshCurrentPage(viewModel)
                                }, viewModel.selectedOffset,
                                {
                                    viewModel.liveEventsSelected = false
                                    scrollPagerUsingOffset(viewModel, scope, pagerState, it)
                                }) {
                                showWeekMenu = false
                            }
                        }
                    }
                    
                    Box(modifier = Modifier
                        .padding(6.dp)
                        .width(24.dp)) {
                        if (viewModel.liveEventsSelected.not()) {
                            Icon(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable {
                                        // Forward is capped at the last page, pageCount - 1. It is
                                        // hidden in live mode for the same reason as the back
                                        // arrow.
                                        if (viewModel.selectedOffset < viewModel.pageCount - 1) {
                                            scrollPagerUsingOffset(
                                                viewModel,
                                                scope,
                                                pagerState,
                                                viewModel.selectedOffset + 1
                                            )
                                        }
                                    },
                                painter = painterResource(R.drawable.baseline_chevron_right_24),
                                contentDescription = null,
                                tint = MaterialTheme.colorScheme.onPrimaryContainer
                            )
                        }
                    }
                }
            }

            HorizontalDivider()
        }

        // The leaders panel sits between the header and the pager and shrinks the pager's height
        // while it is shown.
        if(viewModel.showDayWeekLeaders) {
            DayWeekLeadersView(viewModel.statLeaders)
        }

        val pullToRefreshState = rememberPullToRefreshState()
        Column(modifier = Modifier.fillMaxHeight()) {
            Box(modifier = Modifier
                .weight(1f)
                .clipToBounds()) {
                // Swiping is turned off in live mode because live games are not tied to a page.
                // Arrows and menus still change pages through scrollPagerUsingOffset.
                HorizontalPager(userScrollEnabled = viewModel.liveEventsSelected.not(), state = pagerState) { page ->
                    val offset = page - pagerState.settledPage
                    // Only the settled page draws content, from the single viewModel.events value.
                    // Neighbouring pages stay empty while a swipe is in progress and fill in once
                    // the new page settles and the view model loads it.
                    val isPresent = offset == 0

                    if (isPresent) {
                        val events = viewModel.events
                        if (events is Resource.Loading) {
                            Box(modifier = Modifier.fillMaxWidth().fillMaxHeight(), contentAlignment = Alignment.Center) {
                                CircularProgressIndicator(modifier = Modifier.size(24.dp))
                            }
                        } else if (events is Resource.Success) {
                            // A Success result is assumed to carry non-null data; the !! throws if
                            // it does not.
                            val eventList = events.data!!
                            // Pull to refresh sets the refreshing flag before calling
                            // getEvents(true), so the spinner shows at once. The view model is
                            // left to clear the flag.
                            PullToRefreshBox(isRefreshing = viewModel.isRefreshing, onRefresh = {
                                viewModel.isRefreshing = true
                                viewModel.getEvents(true)
                            }, state = pullToRefreshState) {
                                if (eventList.isNotEmpty()) {
                                    EventGroups(
                                        eventList,
                                        layout = viewModel.gamesLayoutStyle,
                                        onClickInsideEdgeButton = { game, pickWithReasons ->
                                            if (context is AppCompatActivity) {
                                                // The pick-reasons dialog needs a fragment manager,
                                                // so the tap is ignored when the context is not an
                                                // AppCompatActivity.
                                                GameReasonsPickView.newInstance(pickWithReasons, game).show(context.supportFragmentManager, "")
                                            }
                                        },
                                        viewModel = viewModel,
                                    )
                                } else {
                                    // The empty-state box is vertically scrollable so that the
                                    // pull-to-refresh gesture still works when there are no games
                                    // to scroll.
                                    Box(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .fillMaxHeight()
                                            .verticalScroll(rememberScrollState()),
                                        contentAlignment = Alignment.TopCenter
                                    ) {
                                        Column(modifier = Modifier
                                            .fillMaxWidth()
                                            .padding(top = 120.dp)) {
                                            Text(
                                                modifier = Modifier
                                                    .fillMaxWidth()
                                                    .padding(start = 10.dp, end = 10.dp),
                                                text = viewModel.displayMessage,
                                                color = MaterialTheme.colorScheme.onBackground,
                                                textAlign = TextAlign.Center,
                                                fontSize = 16.sp,
                                            )
                                            // In followed-games mode an extra hint about adding
                                            // favorite teams follows the view model's message.
                                            if (viewModel.isFavoriteGamesSelected) {
                                                Text(
                                                    modifier = Modifier
                                                        .fillMaxWidth()
                                                        .padding(start = 10.dp, top = 32.dp, end = 10.dp),
                                                    text = stringResource(R.string.games_pager_add_favorite_teams),
                                                    color = MaterialTheme.colorScheme.onBackground,
                                                    textAlign = TextAlign.Center,
                                                    fontSize = 16.sp,
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        } else if (events is Resource.Error) {
                            // Errors show a message, and the page can be pulled down to load again
                            PullToRefreshBox(isRefreshing = viewModel.isRefreshing, onRefresh = {
                                viewModel.isRefreshing = true
                                viewModel.getEvents(true)
                            }, state = pullToRefreshState) {
                                // Scrollable for the same reason as the empty state, so the pull
                                // gesture can trigger a retry.
                                Box(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .fillMaxHeight()
                                        .verticalScroll(rememberScrollState()),
                                    contentAlignment = Alignment.TopCenter
                                ) {
                                    Text(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .padding(start = 10.dp, top = 120.dp, end = 10.dp),
                                        text = "Unable to load games. Pull down to try again.",
                                        color = MaterialTheme.colorScheme.onBackground,
                                        textAlign = TextAlign.Center,
                                        fontSize = 16.sp,
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    if(showDatePicker) {
        // In followed-games mode the picker gets a null league and no single league's data. Its
        // callbacks mirror the week menu: picking live reloads in place, and picking a date clears
        // live mode and then scrolls.
        DatePickerModal(showDatePicker, if(viewModel.isFavoriteGamesSelected) null else viewModel.league, viewModel.selectedOffset, viewModel.eventCounts, false, viewModel.liveEventsSelected,
            {
                viewModel.liveEventsSelected = true
                refreshCurrentPage(viewModel)
            },
            {
                viewModel.liveEventsSelected = false
                scrollPagerUsingOffset(viewModel, scope, pagerState, it)
            },
            {
                showDatePicker = false
            })
    }
}

/**
 * A dropdown of football weeks with a live-games entry at the top. The index of each week item is
 * passed back as the offset. Both selection callbacks are followed by onDismiss, so the menu
 * always closes after a pick.
 */
@Composable
fun FootballWeekMenu(
    show: Boolean,
    menuItems: List<WeekMenuItem>,
    liveGamesSelected: Boolean,
    onLiveGamesSelected: () -> Unit,
    selectedOffset: Int,
    onSelectWeek: (offset: Int) -> Unit,
    onDismiss: () -> Unit
) {
    // The show argument is passed straight through as the menu's expanded state, and outside taps
    // call onDismiss.
    DropdownMenu(show, onDismissRequest = { onDismiss() }, modifier = Modifier
        .width(200.dp)
        .background(MaterialTheme.colorScheme.primaryContainer)) {

        // The live entry has empty text and shows only a check icon when live games are selected.
        // The fixed-width row keeps space for the icon so that items line up.
        DropdownMenuItem(
            text = {},
            onClick = {
                onLiveGamesSelected()
                onDismiss()
            },
            leadingIcon = {
                Row(modifier = Modifier.width(16.dp), verticalAlignment = Alignment.CenterVertically) {
                    if (liveGamesSelected) {
                        Icon(
                            modifier = Modifier.width(16.dp),
                            painter = painterResource(R.drawable.baseline_check_24),
                            contentDescription = null,
                            tint = MaterialTheme.colorScheme.onPrimaryContainer,
                        )
                    }
                }
            }
        )

        menuItems.forEachIndexed { index, item ->
            DropdownMenuItem(
                text = {
                    Text(text = item.title, fontSize = 14.sp)
                },
                onClick = {
                    onSelectWeek(index)
                    onDismiss()
                },
                leadingIcon = {
                    Row(modifier = Modifier.width(16.dp), verticalAlignment = Alignment.CenterVertically) {
                        // A week is checked only when live mode is off and its index equals the
                        // selected offset, so at most one entry shows a check.
                        if (liveGamesSelected.not() && index == selectedOffset) {
                            Icon(
                                modifier = Modifier.width(16.dp),
                                painter = painterResource(R.drawable.baseline_check_24),
                                contentDescription = null,
                                tint = MaterialTheme.colorScheme.onPrimaryContainer,
                            )
                        }
                    }
                }
            )
        }
    }
}

/**
 * Reloads the page that is already selected by sending its own offset back to the view model. It
 * is used after changes, such as live mode or conference, that do not move the pager.
 */
private fun refreshCurrentPage(viewModel: EventsPageViewModel) {
    viewModel.onChangeOffset(viewModel.selectedOffset)
}

/**
 * Moves to the page for an offset. When the offset is already selected no scroll happens, so the
 * view model is asked to reload that offset directly. Otherwise scrollToPage is a suspend call and
 * runs in the composition scope; the resulting change in settledPage reaches onPageSettled through
 * the collector in EventsPage.
 */
private fun scrollPagerUsingOffset(viewModel: EventsPageViewModel, scope: CoroutineScope, pagerState: PagerState, offset: Int) {
    if(offset == viewModel.selectedOffset) {
        refreshCurrentPage(viewModel)
    } else {
        scope.launch {
            // Offsets are converted to page numbers by the view model, so the mapping between
            // dates or weeks and pager indexes is decided there.
            val page = viewModel.getPageFromOffset(offset)
            pagerState.scrollToPage(page)
        }
    }
}
