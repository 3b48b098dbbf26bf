/*
 * Shows the starting lineups of one baseball game. The companion launch puts the game and league
 * into the intent as JSON, and onCreate parses them back. onCreate then asks the view model for
 * the lineup of that game ID and the league's default season, and shows whichever state
 * viewModel.lineup holds. BaseballLineupsView pairs a tab row with a two-page pager, away team
 * first, and each page is a BaseballLineupsList of batter rows followed by a pitcher card. Tapping
 * any player there opens player details with the league ID.
 */
package dalvilin.sports.modules.event.game.lineup

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.core.view.WindowCompat
import dalvilin.sports.modules.common.ErrorModal
import dalvilin.sports.modules.common.TopAppBar
import dalvilin.sports.theme.AppTheme
import dalvilin.sportsdata.network.Resource
import dalvilin.sportsdata.utilities.JSONObjectCreator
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SecondaryTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bumptech.glide.integration.compose.GlideImage
import com.bumptech.glide.integration.compose.placeholder
import kotlinx.coroutines.launch
import dalvilin.sports.R
import dalvilin.sports.modules.player.details.PlayerDetailsActivity
import dalvilin.sportsdata.model.BaseballGameLineup
import dalvilin.sportsdata.model.Game
import dalvilin.sportsdata.model.League
import dalvilin.sportsdata.utilities.Functions
import dalvilin.sportslib.common.ui.AutoResizeText
import java.util.Locale

/**
 * Extra keys written by launch and read back in onCreate, so both sides must use the same
 * constants.
 */
private const val EXTRA_GAME = "EXTRA_GAME"
private const val EXTRA_LEAGUE = "EXTRA_LEAGUE"

/**
 * The starting lineups of a baseball game: batting orders and starting pitchers of both teams.
 */
class BaseballLineupsActivity : ComponentActivity() {
    /**
     * Obtained through the viewModels delegate, so the instance is tied to this activity and kept
     * across configuration changes.
     */
    private val viewModel by viewModels<BaseballLineupsViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Edge-to-edge is turned on before super.onCreate; the Scaffold's innerPadding applied
        // below keeps the content clear of the system bars.
        WindowCompat.enableEdgeToEdge(window)
        super.onCreate(savedInstanceState)
        val game = Game.fromJson(intent.getStringExtra(EXTRA_GAME))
        val league = JSONObjectCreator.createObject(intent.getStringExtra(EXTRA_LEAGUE), League::class.java)
        // The load is requested before setContent, and the when block below reads viewModel.lineup
        // again on each composition.
        viewModel.loadLineup(game.GameID, league.DefaultSeason)

        setContent {
            AppTheme {
                Scaffold(
                    topBar = {
                        TopAppBar(
                            title = stringResource(R.string.lineup_activity_lineup),
                            onBackClick = { finish() }
                        )
                    }
                ) { innerPadding ->
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(MaterialTheme.colorScheme.primaryContainer)
                            .padding(innerPadding)
                    ) {
                        // Success renders the lineup and assumes its data is non-null. Error shows
                        // a modal with the message, or an empty string when there is none, and
                        // dismissing it closes the screen. Any other state shows a small centered
                        // spinner.
                        when (val lineup = viewModel.lineup) {
                            is Resource.Success -> BaseballLineupsView(game, league, lineup.data!!)
                            is Resource.Error -> ErrorModal(true, "Error", lineup.message ?: "") { finish() }
                            else -> Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                                CircularProgressIndicator(modifier = Modifier.size(24.dp))
                            }
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Counterpart of onCreate: the game goes through its own toJson and the league through
         * JSONObjectCreator, matching the two parsers used there.
         */
        fun launch(activity: Activity, game: Game, league: League) {
            val intent = Intent(activity, BaseballLineupsActivity::class.java)
            intent.putExtra(EXTRA_GAME, game.toJson())
            intent.putExtra(EXTRA_LEAGUE, JSONObjectCreator.createJson(league))
            activity.startActivity(intent)
        }
    }
}

/**
 * Draws the team tabs above a pager whose page index selects which team's batters and pitcher are
 * listed.
 */
@Composable
internal fun BaseballLineupsView(game: Game, league: League, lineup: BaseballGameLineup) {
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // Exactly two pages: index 0 is the away team and 1 the home team, in the same order as the
    // tab titles.
    val pagerState = rememberPagerState { 2 }

    SecondaryTabRow(
        pagerState.currentPage,
        modifier = Modifier.padding(horizontal = 48.dp),
        containerColor = Color.Transparent,
        tabs = {
            arrayOf(game.AwayTeamName, game.HomeTeamName).forEachIndexed { i, title ->
                val isSelected = i == pagerState.currentPage
                // Selection follows pagerState.currentPage, so a swipe also moves the highlight. A
                // click jumps straight to the page with scrollToPage, which is a suspend call and
                // so runs in the remembered scope.
                Tab(
                    selected = isSelected,
                    onClick = {
                        scope.launch {
                            pagerState.scrollToPage(i)
                        }
                    },
                    modifier = Modifier.padding(horizontal = 6.dp),
                    selectedContentColor = MaterialTheme.colorScheme.primary,
                    unselectedContentColor = MaterialTheme.colorScheme.onPrimaryContainer,
                    content = {
                        Text(
                            title,
                            modifier = Modifier.padding(vertical = 6.dp),
                            fontSize = 14.sp
                        )
                    }
                )
            }
        }
    )

    HorizontalPager(
        state = pagerState,
        modifier = Modifier
    ) { index ->
        val batters = if (index == 0) lineup.AwayBatters else lineup.HomeBatters
        val pitcher = if (index == 0) lineup.AwayPitcher else lineup.HomePitcher

        // A tap on a player starts PlayerDetailsActivity with that player's ID and this league's
        // ID.
        BaseballLineupsList(batters, pitcher) { playerId ->
            PlayerDetailsActivity.launch(context, playerId, league.LeagueID)
        }
    }
}

/**
 * Lists the batters, then a colored spacer, then the starting pitcher card. Player IDs are
 * reported through onClickPlayer.
 */
@Composable
private fun BaseballLineupsList(
    batters: List<BaseballGameLineup.Batter>,
    pitcher: BaseballGameLineup.Pitcher?,
    onClickPlayer: (Int) -> Unit
) {
    val context = LocalContext.current

    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
    ) {
        // The header and batter rows appear only when there are batters. The spacer and pitcher
        // card are always added, even with no pitcher.
        if (batters.isNotEmpty()) {
            item { BaseballLineupBattersHeaderView() }
            // Remembering the click lambda keyed on the callback and the batter keeps the same
            // instance across recompositions until one of those changes.
            items(items = batters) { baseballGameLineupBatter ->
                val onClick = remember(onClickPlayer, baseballGameLineupBatter) {
                    { onClickPlayer(baseballGameLineupBatter.PlayerID) }
                }
                BaseballLineupBatterCell(baseballGameLineupBatter, onClick)
            }
        }
        // A 36dp band in the primary color that separates the batting order from the pitcher card.
        item {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(36.dp)
                    .background(MaterialTheme.colorScheme.primary)
            )
        }
        item {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .fillMaxWidth()
                    .background(MaterialTheme.colorScheme.primaryContainer)
                    .clickable { if (pitcher != null) onClickPlayer(pitcher.PlayerID) }
                    .padding(8.dp)
            ) {
                // When there is no pitcher, the model is null and no URL is built.
                GlideImage(
                    model = if (pitcher != null) {
                        Functions.getPlayerURL(context, pitcher.PlayerID, true)
                    } else {
                        null
                    },
                    contentDescription = null,
                    modifier = Modifier
                        .padding(top = 4.dp)
                        .size(64.dp)
                        .clip(CircleShape)
                        .background(MaterialTheme.colorScheme.secondaryContainer),
                    contentScale = ContentScale.Crop,
                    loading = placeholder(R.drawable.img_player_stub)
                )
                Column(
                    modifier = Modifier.padding(start = 10.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // With jersey 45 the label is "#45" followed by two spaces and "First Last".
                    // Without a jersey number it is just the full name, and with no pitcher it is
                    // "N/A".
                    val pitcherName = if (pitcher != null) {
                        if (pitcher.JerseyNumber != null) {
                            "#${pitcher.JerseyNumber}  ${pitcher.FirstName} ${pitcher.LastName}"
                        } else {
                            "${pitcher.FirstName} ${pitcher.LastName}"
                        }
                    } else {
                        "N/A"
                    }
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            text = pitcherName,
                            color = MaterialTheme.colorScheme.onPrimaryContainer,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold
                        )
                        // The hand is appended with the suffix "HP"; for example "R" shows ",
                        // RHP". Nothing is added when the hand or the pitcher is missing.
                        val hand = pitcher?.throwsHand
                        if (hand != null) {
                            Text(
                                text = ", ${hand}HP",
                                color = MaterialTheme.colorScheme.onSecondaryContainer,
                                fontSize = 14.sp
                            )
                        }
                    }
                    // With 10 wins, 5 losses and an ERA of 3.456, this gives "10 - 5,  3.46 ERA".
                    // Locale.US fixes the decimal point. Without an ERA it gives "10 - 5", and
                    // with no pitcher an empty line.
                    val era = if (pitcher != null) {
                        if (pitcher.EarnedRunAvg != null) {
                            String.format(
                                Locale.US,
                                "%d - %d,  %.2f ERA",
                                pitcher.Wins,
                                pitcher.Losses,
                                pitcher.EarnedRunAvg
                            )
                        } else {
                            "${pitcher.Wins} - ${pitcher.Losses}"
                        }
                    } else {
                        ""
                    }
                    Text(
                        text = era,
                        modifier = Modifier.padding(start = 16.dp, top = 6.dp),
                        color = MaterialTheme.colorScheme.onPrimaryContainer,
                        fontSize = 14.sp
                    )
                }
            }
        }
    }
}

@Composable
internal fun BaseballLineupBattersHeaderView() {
    // The title takes the leftover width, so HR, RBI and Avg fall into 40dp columns at the right
    // edge. These line up with the last three columns of each batter cell, which has the same 8dp
    // padding.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .padding(8.dp)
    ) {
        Text(
            text = stringResource(R.string.lineup_activity_lineup),
            modifier = Modifier.weight(1f),
            color = MaterialTheme.colorScheme.onSecondaryContainer,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold
        )
        Text(
            text = "HR",
            modifier = Modifier.width(40.dp),
            color = MaterialTheme.colorScheme.onPrimaryContainer,
            fontSize = 14.sp,
            textAlign = TextAlign.Center
        )
        Text(
            text = "RBI",
            modifier = Modifier.width(40.dp),
            color = MaterialTheme.colorScheme.onPrimaryContainer,
            fontSize = 14.sp,
            textAlign = TextAlign.Center
        )
        Text(
            text = "Avg",
            modifier = Modifier.width(40.dp),
            color = MaterialTheme.colorScheme.onPrimaryContainer,
            fontSize = 14.sp,
            textAlign = TextAlign.Center
        )
    }
}

@Composable
internal fun BaseballLineupBatterCell(
    batter: BaseballGameLineup.Batter,
    onClick: () -> Unit
) {
    // Columns from left to right: batting order in 24dp, name in the remaining width, then
    // position, bats, HR, RBI and average in 40dp columns each.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .background(MaterialTheme.colorScheme.primaryContainer)
            .clickable { onClick() }
            .padding(8.dp)
    ) {
        AutoResizeText(
            text = "${batter.BattingOrder}",
            modifier = Modifier.width(24.dp),
            color = MaterialTheme.colorScheme.onPrimaryContainer,
            fontSize = 14.sp,
            textAlign = TextAlign.Center
        )
        // first() is only reached when FirstName is non-empty, so "John" and "Smith" become "J.
        // Smith". A null or empty first name leaves only the last name.
        val name = if (!batter.FirstName.isNullOrEmpty()) {
            "${batter.FirstName.first()}. ${batter.LastName}"
        } else {
            batter.LastName
        }
        AutoResizeText(
            text = name,
            modifier = Modifier
                .padding(start = 4.dp)
                .weight(1f),
            color = MaterialTheme.colorScheme.onPrimaryContainer,
            fontSize = 14.sp
        )
        Text(
            text = batter.Position,
            modifier = Modifier.width(40.dp),
            color = MaterialTheme.colorScheme.onSecondaryContainer,
            fontSize = 14.sp,
            textAlign = TextAlign.Center
        )
        // A missing batting hand leaves the column blank so the following columns stay aligned.
        Text(
            text = batter.batsHand ?: "",
            modifier = Modifier.width(40.dp),
            color = MaterialTheme.colorScheme.onSecondaryContainer,
            fontSize = 14.sp,
            textAlign = TextAlign.Center
        )
        Text(
            text = "${batter.Homeruns}",
            modifier = Modifier.width(40.dp),
            color = MaterialTheme.colorScheme.onPrimaryContainer,
            fontSize = 14.sp,
            textAlign = TextAlign.Center
        )
        Text(
            text = "${batter.RBIs}",
            modifier = Modifier.width(40.dp),
            color = MaterialTheme.colorScheme.onPrimaryContainer,
            fontSize = 14.sp,
            textAlign = TextAlign.Center
        )
        // An average below 1 drops the leading zero and keeps three truncated digits, so 0.25
        // becomes ".250". An average of 1 or more keeps the integer part, as in "1.000". A null
        // average shows "-".
        Text(
            text = batter.BattingAvg?.let { avg ->
                if (avg >= 1.0f) String.format(Locale.US, "%.3f", avg)
                else String.format(Locale.US, ".%03d", (avg * 1000).toInt())
            } ?: "-",
            modifier = Modifier.width(40.dp),
            color = MaterialTheme.colorScheme.onPrimaryContainer,
            fontSize = 14.sp,
            textAlign = TextAlign.Center
        )
    }
}
