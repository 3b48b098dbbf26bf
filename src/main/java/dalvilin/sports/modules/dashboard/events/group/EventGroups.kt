/*
 * Renders a set of sports events as headed sections, either as an adaptive grid or as a
 * single-column list depending on the layout style, and opens a detail screen when an event is
 * tapped. EventGroups asks the view model to group the events. It then picks a cell for each event
 * by its runtime type: a detailed baseball cell or a default cell for games, a tennis cell for
 * tennis matches, and nothing for any other type. A long press on a game stores it in local state,
 * which shows an action popup; toggling tracking there or dismissing it clears that state.
 * handleEventSelected builds the intent for GameActivity or TennisMatchActivity and passes the
 * event serialized as JSON. The list layout also shows an optional header ad at the top, and both
 * layouts end with a spacer and an optional bye-teams row.
 */
package dalvilin.sports.modules.dashboard.events.group

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import dalvilin.sports.activities.GameActivity
import dalvilin.sports.modules.dashboard.events.EventGroup
import dalvilin.sports.modules.dashboard.events.EventsPageViewModel
import dalvilin.sports.modules.dashboard.events.GamesLayoutStyle
import dalvilin.sports.modules.event.tennis.TennisMatchActivity
import dalvilin.sportsdata.data.ToutPick
import dalvilin.sportsdata.model.Event
import dalvilin.sportsdata.model.Game
import dalvilin.sportsdata.model.GameHeaderAd
import dalvilin.sportsdata.model.TennisMatch
import dalvilin.sportslib.utils.UIUtils
import dalvilin.sportslib.utils.rememberOnResumeKey

/**
 * Minimum column width for GridCells.Adaptive. The grid fits as many columns of at least 140 dp as
 * the width allows and stretches them to share the space. For example, a 400 dp wide grid gives
 * 400 / 140 = 2.85, which floors to 2 columns of 200 dp each. Anything narrower than 140 dp still
 * gets one column.
 */
internal val MIN_COLUMN_WIDTH = 140.dp

/**
 * Draws the grouped events in the chosen layout and hosts the long-press action popup.
 * onClickInsideEdgeButton receives the game and its matching featured pick, but only the list
 * layout wires it up; in the grid layout that button does nothing.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun EventGroups(events: List<Event>,
                layout: GamesLayoutStyle?,
                onClickInsideEdgeButton: (Game, ToutPick) -> Unit,
                viewModel: EventsPageViewModel) {
    rememberOnResumeKey()
    val context = LocalContext.current
    // Box width converted to dp on every layout pass by onGloballyPositioned below. For example,
    // 1080 px at a density of 2.625 becomes about 411 dp.
    val containerWidthDp = remember { mutableStateOf(0.dp) }

    // The game whose action popup is open; null means no popup. Either layout sets it on a long
    // press, and the popup's callbacks reset it to null.
    val selectedGame = remember { mutableStateOf<Game?>(null) }

    // Read during composition because the onGloballyPositioned lambda runs outside composable
    // scope and cannot read LocalDensity itself.
    val density = LocalDensity.current
    // clipToBounds stops the popup or oversized cells from drawing outside this container.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .onGloballyPositioned { coordinates ->
                containerWidthDp.value = with(density) { coordinates.size.width.toDp() }
            }
            .clipToBounds()
    ) {
        // Grouping runs again on every recomposition of this content, and the order of the
        // returned groups sets the order of the sections.
        val eventGroups = viewModel.createEventGroups(events)
        // Only GAMES_LAYOUT_GRID selects the grid; any other value, including null, falls through
        // to the list layout.
        if (layout == GamesLayoutStyle.GAMES_LAYOUT_GRID) {
            LazyVerticalGrid(
                columns = GridCells.Adaptive(MIN_COLUMN_WIDTH),
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(10.dp),
                contentPadding = PaddingValues(0.dp),
            ) {
                // Each group adds one header item, followed by one grid item per event. Because
                // the header spans maxLineSpan, it fills a whole row, so each section starts on a
                // new row.
                eventGroups.forEach { group ->
                    // Section header — spans all columns
                    item(span = { GridItemSpan(maxLineSpan) }) {
                        Text(
                            text = group.header,
                            color = MaterialTheme.colorScheme.onSecondaryContainer,
                            fontSize = 14.sp,
                            modifier = Modifier
                                .padding(start = 18.dp, top = 16.dp, end = 0.dp, bottom = 10.dp)
                        )
                    }
                    // The index is ignored here: grid cells get no per-position corner shapes or
                    // dividers, unlike the list layout.
                    itemsIndexed(group.events) { _, event ->

                        when (event) {
                            is Game -> {
                                // Number of tout picks for this game. It is 0 when the count map
                                // is null or has no entry for the GameID, and it is handed to the
                                // detail screen through handleEventSelected.
                                val togoPickCount = viewModel.toutPickCounts?.get(event.GameID) ?: 0
                                // The detailed baseball cell needs all three conditions. Because
                                // && short-circuits, shouldDisplayBaseballDetailsCell runs only
                                // when League_2 is 1 and the detailed-cell flag is on.
                                val useDetailedCell =
                                    event.League_2 == 1 && viewModel.useDetailedGameCell && viewModel.shouldDisplayBaseballDetailsCell(
                                        event
                                    )

                                if (useDetailedCell) {
                                    // The featured flag checks the MLB pick list here, and a null
                                    // list makes the comparison with true false. The edge-button
                                    // callback is an empty lambda in this layout.
                                    BaseballGameItem(
                                        game = event,
                                        useDetailedGameCell = viewModel.useDetailedGameCell,
                                        useDecimalOdds = viewModel.useDecimalOdds,
                                        alertsEnabled = viewModel.isGameAlertsEnabled(event),
                                        hasFeaturedPick = viewModel.featuredMLBToutPicks?.any { it.GameID == event.GameID } == true,
                                        onClick = {
                                            handleEventSelected(
                                                context,
                                                event,
                                                togoPickCount
                                            )
                                        },
                                        onLongClick = { selectedGame.value = event },
                                        onClickInsideEdgeButton = { },
                                    )
                                } else {
                                    // The default cell checks the NFL pick list instead; a null
                                    // list gives false through the elvis operator.
                                    DefaultGameItem(
                                        game = event,
                                        alertsEnabled = viewModel.isGameAlertsEnabled(event),
                                        hasFeaturedPick = viewModel.featuredNFLToutPicks?.any { it.GameID == event.GameID }
                                            ?: false,
                                        useDetailedGameCell = viewModel.useDetailedGameCell,
                                        useDecimalOdds = viewModel.useDecimalOdds,
                                        onClick = {
                                            handleEventSelected(
                                                context,
                                                event,
                                                togoPickCount
                                            )
                                        },
                                        onLongClick = { selectedGame.value = event },
                                        onClickInsideEdgeButton = { },
                                    )
                                }
                            }
                            is TennisMatch -> TennisMatchItem(
                                match = event,
                                alertsCount = viewModel.getTennisMatchAlertsCount(event),
                                shouldDisplayDate = false,
                                onClick = { handleEventSelected(context, event, 0) },
                                onLongClick = { },
                            )
                            else -> {}
                        }
                    }
                }
                // A full-width 20 dp spacer after the last section, so the bye row does not sit
                // directly under the final cells.
                item(span = { GridItemSpan(maxLineSpan) }) {
                    Box(modifier = Modifier.height(20.dp))
                }
                // The bye row appears whenever byeTeams is non-null, so an empty string still adds
                // the row with its divider and label.
                viewModel.byeTeams?.let { byeTeams ->
                    item(span = { GridItemSpan(maxLineSpan) }) {
                        ByeTeamsView(byeTeams)
                    }
                }
            }
        } else {
            // Items in the list layout come in this order: header ad, then each section's header
            // and event cards, then the spacer, then the bye row.
            LazyColumn(modifier = Modifier.fillMaxWidth()) {
                // Events list
                // Game header ad
                viewModel.gamesHeaderAd?.let { ad ->
                    item {
                        // An adType of 3 draws a fixed-height banner with an optional image. Any
                        // other adType draws a text row that opens adLink when tapped.
                        if (ad.adType == 3) {
                            // Adding 0xFF000000 gives the RGB value a fully opaque alpha. For
                            // example, a backgroundColor of 0x1A2B3C yields 0xFF1A2B3C, and a null
                            // backgroundColor yields opaque black.
                            Box(
                                modifier = Modifier
                                    .background(Color(0xFF000000 + (ad.backgroundColor?.toLong() ?: 0L)))
                                    .fillMaxWidth()
                                    .height(60.dp)
                            ) {
                                // Optional ad image
                                ad.imageURL?.let { imageUrl ->
                                    GlideImage(
                                        model = imageUrl,
                                        contentDescription = null,
                                        modifier = Modifier
                                            .padding(start = 40.dp, top = 0.dp, end = 40.dp, bottom = 0.dp)
                                            .height(60.dp)
                                    )
                                }

                                // In the banner variant only this "Ad" badge reacts to taps, and
                                // tapping it saves the ad's ID through the view model.
                                Card(
                                    modifier = Modifier
                                        .padding(20.dp)
                                        .clickable { viewModel.saveGameHeaderAdId(ad.adID) },
                                    border = BorderStroke(1.dp, Color.White),
                                    colors = CardDefaults.cardColors(
                                        containerColor = Color.Transparent
                                    ),
                                ) {
                                    Text(
                                        text = "Ad",
                                        color = Color.White,
                                        fontSize = 11.sp,
                                        modifier = Modifier.padding(
                                            horizontal = 5.dp,
                                            vertical = 2.dp
                                        )
                                    )
                                }
                            }
                        } else {
                            // Ad Content
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .background(Color(0xFF303030))
                                    .clickable {
                                        // Tapping anywhere in the row outside the badge opens the
                                        // ad link in a custom tab. The badge's own clickable
                                        // consumes taps on it, so they save the ad ID instead of
                                        // opening the link.
                                        UIUtils.sendLinkToCustomTabs(context, ad.adLink)
                                    }
                                    .padding(4.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Card(
                                    modifier = Modifier.clickable { viewModel.saveGameHeaderAdId(ad.adID) },
                                    border = BorderStroke(1.dp, Color.White),
                                    colors = CardDefaults.cardColors(
                                        containerColor = Color.Transparent
                                    ),
                                ) {
                                    Text(
                                        text = "Ad",
                                        color = Color.White,
                                        fontSize = 11.sp,
                                        modifier = Modifier.padding(horizontal = 5.dp, vertical = 2.dp)
                                    )
                                }

                                // weight(1f) gives the title and text the width left after the
                                // badge, so long text wraps inside the row instead of pushing it
                                // wider.
                                Column(
                                    modifier = Modifier
                                        .weight(1f)
                                        .padding(start = 10.dp, top = 0.dp, end = 10.dp, bottom = 0.dp)
                                ) {
                                    Text(
                                        text = ad.adTitle,
                                        color = Color(0xFF7CE8FA),
                                        fontWeight = FontWeight.Bold,
                                        fontSize = 16.sp
                                    )

                                    Text(
                                        text = ad.adText,
                                        color = Color.White,
                                        fontSize = 16.sp
                                    )
                                }
                            }
                        }
                    }
                }
                // Each event becomes its own lazy item rather than one item per group, so long
                // groups are composed lazily as they scroll into view.
                eventGroups.forEach { group ->
                    item {
                        // Section header
                        Text(
                            text = group.header,
                            color = MaterialTheme.colorScheme.onSecondaryContainer,
                            fontSize = 14.sp,
                            modifier = Modifier
                                .padding(start = 30.dp, top = 16.dp, end = 0.dp, bottom = 10.dp)
                        )
                    }
                    // The index decides corner rounding and dividers, which makes each group read
                    // as one stacked card.
                    group.events.forEachIndexed { index, event ->
                        item {
                            // Each card and its divider share one item. Top corners are rounded
                            // only at index 0 and bottom corners only at the last index. For a
                            // group of 3, item 0 gets rounded tops, item 2 gets rounded bottoms,
                            // and item 1 stays square; a group of 1 gets all four corners rounded
                            // because 0 equals size - 1.
                            Column(
                                modifier = Modifier.padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 0.dp)
                            ) {
                                // Card rendered by the event type
                                // Rounded corners: top on first item, bottom on last item
                                val cardShape = RoundedCornerShape(
                                    topStart = if (index == 0) 12.dp else 0.dp,
                                    topEnd = if (index == 0) 12.dp else 0.dp,
                                    bottomStart = if (index == group.events.size - 1) 12.dp else 0.dp,
                                    bottomEnd = if (index == group.events.size - 1) 12.dp else 0.dp,
                                )
                                ElevatedCard(
                                    modifier = Modifier.fillMaxWidth(),
                                    shape = cardShape,
                                    colors = CardDefaults.cardColors(
                                        containerColor = MaterialTheme.colorScheme.primaryContainer
                                    )
                                ) {
                                    when (event) {
                                        is Game -> {
                                            // Looked up the same way as in the grid: 0 when the
                                            // map is missing or has no entry for this game.
                                            val togoPickCount = viewModel.toutPickCounts?.get(event.GameID) ?: 0
                                            if (event.League_2 == 1 && viewModel.useDetailedGameCell && viewModel.shouldDisplayBaseballDetailsCell(
                                                    event
                                                )
                                            ) {
                                                // Unlike the grid, the edge button here looks up
                                                // this game's MLB pick and forwards it to the
                                                // caller; if no pick matches, the tap does nothing.
                                                BaseballGameItem(
                                                    game = event,
                                                    useDetailedGameCell = viewModel.useDetailedGameCell,
                                                    useDecimalOdds = viewModel.useDecimalOdds,
                                                    alertsEnabled = viewModel.isGameAlertsEnabled(event),
                                                    hasFeaturedPick = viewModel.featuredMLBToutPicks?.any {
                                                        it.GameID == event.GameID
                                                    } == true,
                                                    onClick = { handleEventSelected(context, event, togoPickCount) },
                                                    onLongClick = { selectedGame.value = event },
                                                    onClickInsideEdgeButton = {
                                                        viewModel.featuredMLBToutPicks?.find {
                                                            it.GameID == event.GameID
                                                        }?.let { pick ->
                                                            onClickInsideEdgeButton(event, pick)
                                                        }
                                                    },
                                                )
                                            } else {
                                                // Same as above but against the NFL pick list, which
                                                // also decides the featured flag.
                                                DefaultGameItem(
                                                    game = event,
                                                    alertsEnabled = viewModel.isGameAlertsEnabled(event),
                                                    hasFeaturedPick = viewModel.featuredNFLToutPicks?.any {
                                                        it.GameID == event.GameID
                                                    } ?: false,
                                                    useDetailedGameCell = viewModel.useDetailedGameCell,
                                                    useDecimalOdds = viewModel.useDecimalOdds,
                                                    onClick = { handleEventSelected(context, event, togoPickCount) },
                                                    onLongClick = { selectedGame.value = event },
                                                    onClickInsideEdgeButton = {
                                                        viewModel.featuredNFLToutPicks?.find {
                                                            it.GameID == event.GameID
                                                        }?.let { pick ->
                                                            onClickInsideEdgeButton(event, pick)
                                                        }
                                                    },
                                                )
                                            }
                                        }

                                        is TennisMatch -> TennisMatchItem(
                                            match = event,
                                            alertsCount = viewModel.getTennisMatchAlertsCount(event),
                                            shouldDisplayDate = false,
                                            onClick = { handleEventSelected(context, event, 0) },
                                            onLongClick = { }
                                        )

                                        else -> {}
                                    }
                                }
                                // Divider between events (not after last in group)
                                if (index < group.events.size - 1) {
                                    // Drawn after every event except the last in its group, so a
                                    // group of 3 gets 2 dividers.
                                    HorizontalDivider(
                                        modifier = Modifier.padding(start = 8.dp, top = 0.dp, end = 8.dp, bottom = 0.dp),
                                        thickness = 1.dp,
                                        color = MaterialTheme.colorScheme.outlineVariant
                                    )
                                }
                            }
                        }
                    }
                }

                // Trailing spacer, matching the one in the grid layout.
                item {
                    Box(modifier = Modifier.height(20.dp))
                }

                // Added only when byeTeams is non-null, after the spacer so it ends the list.
                viewModel.byeTeams?.let { byeTeams ->
                    item {
                        ByeTeamsView(byeTeams)
                    }
                }
            }
        }

        // Game Actions Popup
        selectedGame.value?.let { game ->
            val isTracked = viewModel.trackedGames?.contains(game.GameID) == true
            // Declared after the list inside the Box, so it draws on top of it. A game counts as
            // tracked only when trackedGames is non-null and contains its GameID. Toggling calls
            // addRemoveTrackedGame and then clears selectedGame, which closes the popup. Tennis
            // long presses are empty lambdas, so tennis matches never open it.
            GameActionView(
                game = game,
                isTracked = isTracked,
                onToggleFavorite = {
                    viewModel.addRemoveTrackedGame(game)
                    selectedGame.value = null
                },
                onDismiss = { selectedGame.value = null },
            )
        }
    }
}

/**
 * Shows a divider, then a "bye:" label followed by the given text. Top alignment keeps the label
 * level with the first line when the text wraps.
 */
@Composable
fun ByeTeamsView(byeTeams: String) {
    Column(modifier = Modifier.padding(start = 0.dp, top = 10.dp, end = 0.dp, bottom = 0.dp)) {
        HorizontalDivider()

        Row(
            modifier = Modifier.padding(start = 12.dp, top = 6.dp, end = 12.dp, bottom = 6.dp),
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = "bye:",
                fontSize = 16.sp,
                color = MaterialTheme.colorScheme.onSecondaryContainer
            )

            Text(
                text = byeTeams,
                modifier = Modifier.padding(start = 10.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                fontSize = 16.sp,
                color = MaterialTheme.colorScheme.onPrimaryContainer
            )
        }
    }
}

/**
 * Opens the detail activity for a game or tennis match, passing the event as JSON under
 * "EXTRA_EVENT". Any other Event subtype matches neither branch, so nothing is started.
 */
internal fun handleEventSelected(context: Context, event: Event, toutPicksCount: Int) {
    when (event) {
        is Game -> {
            val intent = Intent(context, GameActivity::class.java)
            // This changes the same Game object the list holds. It is assigned before toJson is
            // called, so the serialized event sees this count rather than an older one.
            event.ToutPicksCount = toutPicksCount
            intent.putExtra("gameID", event.GameID)
            intent.putExtra("EXTRA_EVENT", event.toJson())
            context.startActivity(intent)
        }
        is TennisMatch -> {
            // Tennis matches pass their MatchID under a separate key and get no tout pick count,
            // which is why their callers pass 0.
            val intent = Intent(context, TennisMatchActivity::class.java)
            intent.putExtra("EXTRA_TENNIS_MATCH_ID", event.MatchID)
            intent.putExtra("EXTRA_EVENT", event.toJson())
            context.startActivity(intent)
        }
    }
}
