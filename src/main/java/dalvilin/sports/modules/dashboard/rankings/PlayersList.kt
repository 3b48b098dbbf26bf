/*
 * Renders a league's player rankings as a scrolling list and supplies row layouts for tennis, golf
 * and combat players. PlayersList draws each player through PlayersListItem and, for a non-combat
 * league with more pages, appends a loading row whose appearance calls the caller's onLoadMore.
 * The three cell composables share one shape: a fixed-width bold rank, a weighted column holding
 * the name above a country flag and country name, then fixed-width stat columns, so values line up
 * down the rows of one sport. Each cell reads the Android context from composition to build the
 * flag model that GlideImage loads.
 */
package dalvilin.sports.modules.dashboard.rankings

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bumptech.glide.integration.compose.GlideImage
import dalvilin.sports.R
import dalvilin.sportsdata.data.Player
import dalvilin.sportsdata.model.CombatPlayer
import dalvilin.sportsdata.model.GolfPlayer
import dalvilin.sportsdata.model.League
import dalvilin.sportsdata.model.TennisPlayer
import dalvilin.sportsdata.utilities.Functions
import dalvilin.sportslib.common.ui.AutoResizeText

/**
 * Players appear in list order, followed by the loading row only when the league is not combat and
 * canLoadMore is true. Paging state belongs to the caller, which owns both players and
 * canLoadMore. An empty list with canLoadMore true shows only the loading row, which requests a
 * page at once.
 */
@Composable
fun PlayersList(league: League, players: List<Player>, canLoadMore: Boolean, onLoadMore: () -> Unit) {
    // Read once here and handed to every row, because PlayersListItem takes the context as a
    // parameter.
    val context = LocalContext.current
    Box(
        contentAlignment = Alignment.TopStart
    ) {
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.primaryContainer)
        ) {
            items(players) { player ->
                PlayersListItem(player, league, context)
            }
            // Combat leagues never get the loading row, so onLoadMore is never called for them,
            // whatever canLoadMore says.
            if(!league.isCombat() && canLoadMore) {
                // Kept as the last lazy item, so it is composed only once the user scrolls near
                // the end of the loaded players.
                item {
                    // Showing the loading row requests the next page.
                    LaunchedEffect(true) {
                        // The constant key means the effect starts when this item enters
                        // composition and is not restarted by recomposition. If the row scrolls
                        // out and is disposed, coming back into view starts it again and calls
                        // onLoadMore again.
                        onLoadMore()
                    }
                    // The outer Box centres the label-and-spinner pair across the full width, with
                    // 4dp of padding around it.
                    Box (
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(4.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Row (
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = stringResource(id = R.string.loading),
                                modifier = Modifier.padding(
                                    start = 0.dp,
                                    top = 0.dp,
                                    end = 4.dp,
                                    bottom = 0.dp
                                ),
                                color = MaterialTheme.colorScheme.onPrimaryContainer,
                                fontSize = 14.sp
                            )
                            Box(
                                contentAlignment = Alignment.TopStart
                            ) {
                                CircularProgressIndicator(
                                    modifier = Modifier
                                        .width(24.dp)
                                        .height(24.dp)
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Only this cell fills the row width, paints its own background and is clickable; a tap anywhere
 * in the row runs onClick. The widths show how the name column is sized: rank takes 48dp, and
 * points plus tournaments take 4+60+4+60+20 = 148dp, so on a 360dp row the weighted name column
 * gets 360-196 = 164dp.
 */
@Composable
fun TennisPlayerCell(player: TennisPlayer, onClick: () -> Unit) {
    val context = LocalContext.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.primaryContainer)
            .clickable { onClick() },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A null rank gives an empty string rather than hiding the Text, so the 48dp column is
        // kept and the name still lines up with ranked rows.
        Text(
            text = if (player.singlesRank != null) player.singlesRank!!.toString() else "",
            modifier = Modifier.width(48.dp),
            color = MaterialTheme.colorScheme.onPrimaryContainer,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
        Column(
            modifier = Modifier
                .weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Given 16sp with a 12sp floor, so long names in the narrow weighted column can be
            // drawn smaller instead of taking the full size.
            AutoResizeText(text = "${player.firstName} ${player.lastName}", color = MaterialTheme.colorScheme.onPrimaryContainer, fontSize = 16.sp, minFontSize = 12.sp)
            Row(
                modifier = Modifier.padding(start = 4.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Padding comes before the size, so the 22x18dp flag box sits 6dp in. The clip
                // comes after the size, so the 2dp rounded corners cut the image itself.
                Box(
                    modifier = Modifier
                        .padding(start = 6.dp)
                        .width(22.dp)
                        .height(18.dp)
                        .clip(RoundedCornerShape(2.dp)),
                    contentAlignment = Alignment.TopStart
                ) {
                    // Crop scales the flag to cover the whole box, trimming edges instead of
                    // leaving empty bands when its aspect ratio differs from 22:18.
                    GlideImage(
                        model = (Functions.getCountryLogo(context, player.countryId)),
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop
                    )
                }
                // A missing country name leaves the flag alone on the line with an empty label.
                Text(
                    text = if(player.country != null) player.country!! else "",
                    modifier = Modifier
                        .padding(start = 4.dp),
                    color = MaterialTheme.colorScheme.onSecondaryContainer,
                    fontSize = 13.sp
                )
            }
        }
        // Null points become an empty cell of the same 60dp width, which keeps the tournaments
        // column aligned.
        Text(
            text = if (player.singlesPoints != null) player.singlesPoints!!.toString() else "",
            modifier = Modifier
                .padding(start = 4.dp)
                .width(60.dp),
            color = MaterialTheme.colorScheme.onPrimaryContainer,
            fontSize = 16.sp,
            textAlign = TextAlign.Center
        )
        // The 20dp end padding holds the last column off the row edge and counts toward the 148dp
        // of fixed stat width.
        Text(
            text = if (player.tournamentsPlayed != null) player.tournamentsPlayed!!.toString() else "",
            modifier = Modifier
                .padding(start = 4.dp, end = 20.dp)
                .width(60.dp),
            color = MaterialTheme.colorScheme.onPrimaryContainer,
            fontSize = 16.sp,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Unlike the tennis cell, this row has no click handler, no background and no fillMaxWidth, so its
 * width and colour come from wherever it is placed. Rank, points and events are turned into text
 * with toString and no null branches.
 */
@Composable
fun GolfPlayerCell(player: GolfPlayer) {
    val context = LocalContext.current
    Row(
        modifier = Modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = player.cupRank.toString(),
            modifier = Modifier.width(48.dp),
            color = MaterialTheme.colorScheme.onPrimaryContainer,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
        Column(
            modifier = Modifier
                .weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // A plain Text, so a long name wraps onto more lines instead of shrinking as in the
            // tennis and combat cells.
            Text(
                text = "${player.firstName} ${player.lastName}",
                color = MaterialTheme.colorScheme.onPrimaryContainer,
                fontSize = 16.sp
            )
            Row(
                modifier = Modifier.padding(start = 4.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The flag here is a square 24dp image with no box, no clip and no crop, unlike
                // the rounded 22x18dp flag in the other two cells.
                GlideImage(
                    model = (Functions.getCountryLogo(context, player.countryId)),
                    contentDescription = null,
                    modifier = Modifier
                        .width(24.dp)
                        .height(24.dp)
                )
                Text(
                    text = if(player.country != null) player.country!! else "",
                    modifier = Modifier
                        .padding(start = 4.dp),
                    color = MaterialTheme.colorScheme.onSecondaryContainer,
                    fontSize = 13.sp
                )
            }
        }
        Text(
            text = player.cupPoints.toString(),
            modifier = Modifier
                .padding(start = 4.dp)
                .width(60.dp),
            color = MaterialTheme.colorScheme.onPrimaryContainer,
            fontSize = 16.sp,
            textAlign = TextAlign.Center
        )
        // Same 20dp end inset as the tennis tournaments column, so the two sports' stat columns
        // share the same fixed widths.
        Text(
            text = player.cupEvents.toString(),
            modifier = Modifier
                .padding(start = 4.dp, end = 20.dp)
                .width(60.dp),
            color = MaterialTheme.colorScheme.onPrimaryContainer,
            fontSize = 16.sp,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Reads the model's capitalised fields Rank, CountryID and Record as they are named. The row has a
 * single stat column instead of two.
 */
@Composable
fun CombatPlayerCell(player: CombatPlayer) {
    val context = LocalContext.current
    Row(
        modifier = Modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = player.Rank.toString(),
            modifier = Modifier.width(48.dp),
            color = MaterialTheme.colorScheme.onPrimaryContainer,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
        Column(
            modifier = Modifier
                .weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            AutoResizeText(text = "${player.firstName} ${player.lastName}", color = MaterialTheme.colorScheme.onPrimaryContainer, fontSize = 16.sp, minFontSize = 12.sp)
            Row(
                modifier = Modifier.padding(start = 4.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    modifier = Modifier
                        .padding(start = 6.dp)
                        .width(22.dp)
                        .height(18.dp)
                        .clip(RoundedCornerShape(2.dp)),
                    contentAlignment = Alignment.TopStart
                ) {
                    // CountryID goes to the same getCountryLogo call the other cells use with
                    // countryId, so all three sports build flags the same way.
                    GlideImage(
                        model = (Functions.getCountryLogo(context, player.CountryID)),
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop
                    )
                }
                Text(
                    text = if(player.country != null) player.country!! else "",
                    modifier = Modifier
                        .padding(start = 4.dp),
                    color = MaterialTheme.colorScheme.onSecondaryContainer,
                    fontSize = 13.sp
                )
            }
        }
        // Record is passed straight to Text as it is, and the model supplies it already formatted.
        // It uses one 120dp column with no end padding, so this cell's fixed stat width is 124dp
        // against 148dp in the tennis and golf cells.
        Text(
            text = player.Record,
            modifier = Modifier
                .padding(start = 4.dp)
                .width(120.dp),
            color = MaterialTheme.colorScheme.onPrimaryContainer,
            fontSize = 16.sp,
            textAlign = TextAlign.Center
        )
    }
}
