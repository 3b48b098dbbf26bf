/*
 * Draws a pull-to-refresh list of league leaders, with one clickable row per player showing
 * position, photo, name, team nickname and a formatted stat value. LeadersList owns only the
 * pull-to-refresh state; the caller supplies isRefreshing and onRefresh. LeadersList passes the
 * same league and statTypeId to LeagueLeaderItem for every row. LeagueLeaderItem first branches on
 * whether the league is a soccer league. Otherwise it uses the sport id derived from the league
 * id, plus the matching stat-type enum, to choose how the stat is formatted. A tap on a row is
 * sent back to the caller with that row's Player.
 */
package dalvilin.sports.modules.dashboard.leaders

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bumptech.glide.integration.compose.GlideImage

import java.text.DecimalFormat
import java.util.Locale

import dalvilin.sportsdata.data.BaseballStatType
import dalvilin.sportsdata.data.BasketballStatType
import dalvilin.sportsdata.data.FootballStatType
import dalvilin.sportsdata.data.HockeyStatType
import dalvilin.sportsdata.data.Player
import dalvilin.sportsdata.model.League
import dalvilin.sportsdata.utilities.Functions

/**
 * The players list is expected to arrive already in leader order, because rows are drawn in list
 * order with no sorting here.
 */
@Composable
fun LeadersList(league: League, statTypeId: Int, players: List<Player>, onClick: (Player) -> Unit, isRefreshing: Boolean, onRefresh: () -> Unit) {
    // Remembered so the pull gesture position survives recomposition while isRefreshing changes.
    val state = rememberPullToRefreshState()

    PullToRefreshBox(
        isRefreshing = isRefreshing,
        onRefresh = onRefresh,
        modifier = Modifier
            .fillMaxSize(),
        state = state,
    ) {
        LazyColumn(modifier = Modifier
            .fillMaxWidth()
        ) {
            // Items are built by index over the list's count, so an empty list gives an empty but
            // still pullable column.
            items(players.count()) { playerIndex ->
                val player = players[playerIndex]
                // The lambda captures this row's player, so the caller's onClick learns which
                // player was tapped without LeagueLeaderItem knowing about the list.
                LeagueLeaderItem(league, statTypeId, player, { onClick(player) })
                // A divider follows every row, including the last one.
                HorizontalDivider()
            }
        }
    }
}

/**
 * Each row has a fixed left-to-right layout: position, photo, a weighted name/team column, then
 * the stat text.
 */
@Composable
fun LeagueLeaderItem(league: League, statTypeId: Int, player: Player, onClick: () -> Unit) {
    // The composition's context is read here because Functions.getPlayerURL takes it to build the
    // photo address.
    val context = LocalContext.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .background(MaterialTheme.colorScheme.primaryContainer)
            .padding(4.dp, 2.dp, 4.dp, 2.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A minimum and maximum width keep the photos lined up across rows whether the position is
        // one or several characters.
        Text(player.position,
            Modifier.widthIn(min = 32.dp, max = 40.dp),
            color = MaterialTheme.colorScheme.onPrimaryContainer,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )

        // Soccer rows show a plain 30dp image. Other sports clip a 40dp image inside a card tinted
        // with the secondary container color.
        if (league.isSoccerLeague()) {
            GlideImage(
                model = Functions.getPlayerURL(context, player.playerId, true),
                contentDescription = null,
                modifier = Modifier
                    .width(30.dp)
                    .height(30.dp)
            )
        } else {
            // A 20dp corner radius on a 40dp square card makes the photo frame a circle.
            Card(
                modifier = Modifier
                    .width(40.dp)
                    .height(40.dp),
                shape = RoundedCornerShape(20.dp),
                colors = CardDefaults.cardColors(
                    containerColor = MaterialTheme.colorScheme.secondaryContainer
                ),
            ) {
                // Crop scales the photo to fill the whole circle rather than leaving empty bands.
                GlideImage(
                    model = Functions.getPlayerURL(context, player.playerId, true),
                    contentDescription = null,
                    modifier = Modifier
                        .width(40.dp)
                        .height(40.dp),
                    contentScale = ContentScale.Crop
                )
            }
        }
        // weight(1f) gives this column all leftover width, which pushes the stat text to the row's
        // end and lets the name ellipsize instead of overlapping it.
        Column(modifier = Modifier
            .padding(6.dp, 0.dp, 0.dp, 0.dp)
            .weight(1f)) {
            // Soccer players use a single name field, while other sports join first and last name
            // with a space.
            val name = if (league.isSoccerLeague()) player.playerName else player.firstName + " " + player.lastName
            Text(name,
                color = MaterialTheme.colorScheme.onPrimaryContainer,
                fontSize = 16.sp,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1
                )
            Text(player.team.Nickname,
                modifier = Modifier.padding(10.dp, 2.dp, 0.dp, 0.dp),
                color = MaterialTheme.colorScheme.onSecondaryContainer,
                fontSize = 12.sp)
        }

        // For soccer the stat is truncated to a whole number, so 12.7 shows as "12" and a missing
        // value shows as "0". For other sports it starts empty, and the when block below replaces
        // it.
        var statVal: String? = if (league.isSoccerLeague()) (player.statValue?.toInt() ?: 0).toString() else ""
        if (!league.isSoccerLeague()) {
            val formatter = DecimalFormat().applyPattern("#0.000")

            // Sport ids: 1 baseball, 2 football, 3 basketball, 4 hockey
            when (League.sportIDFromID(league.LeagueID)) {
                // Baseball rate stats are shown to three decimals, pitching figures to one
                // decimal, and everything else as a truncated integer.
                1 -> {
                    when (BaseballStatType.from(statTypeId)) {
                        BaseballStatType.BASEBALL_STAT_BATTINGAVG,
                        BaseballStatType.BASEBALL_STAT_ONBASEPCT,
                        BaseballStatType.BASEBALL_STAT_SLUGGINGPCT -> {
                            // The elvis binds tighter than the comparison, so this tests
                            // (statValue or 0) against 1.0.
                            statVal = if (player.statValue ?: 0.0f >= 1.0)
                                String.format(Locale.US, "%.3f", player.statValue ?: 0.0f)
                            else {
                                // Values below one are shown without the leading zero
                                val numDecimal = String.format(Locale.US, "%.3f", player.statValue ?: 0.0f)
                                // Locale.US always yields a '.', so for example 0.3125 formats as
                                // "0.313" and is cut to ".313", while 1.0 stays "1.000".
                                numDecimal.substring(numDecimal.indexOf('.'))
                            }
                        }
                        BaseballStatType.BASEBALL_STAT_INNINGSPITCHED,
                        BaseballStatType.BASEBALL_STAT_EARNEDRUNAVG,
                        BaseballStatType.BASEBALL_STAT_WHIP -> statVal = String.format(Locale.US, "%.1f", player.statValue ?: 0.0f)
                        // The stat is statValue minus statValue2, each truncated first: 12.0 and
                        // 5.0 give "7".
                        BaseballStatType.BASEBALL_STAT_WINS -> statVal = ((player.statValue?.toInt() ?: 0) - (player.statValue2?.toInt() ?: 0)).toString()
                        // Here the subtraction is reversed, statValue2 minus statValue: 12.0 and
                        // 5.0 give "-7".
                        BaseballStatType.BASEBALL_STAT_LOSSES -> statVal = ((player.statValue2?.toInt() ?: 0) - (player.statValue?.toInt() ?: 0)).toString()
                        else -> statVal = "${player.statValue?.toInt() ?: 0}"
                    }
                }
                // Football percentages get one decimal and a literal percent sign, so 64.27 shows
                // as "64.3%". Averages and ratings get one decimal, and counts are truncated.
                2 -> {
                    when (FootballStatType.from(statTypeId)) {
                        FootballStatType.FOOTBALL_STAT_PASSCOMPLETIONS,
                        FootballStatType.FOOTBALL_STAT_FIELDGOALPCT -> statVal = String.format(Locale.US, "%.1f%%", player.statValue ?: 0.0f)
                        FootballStatType.FOOTBALL_STAT_SACKS,
                        FootballStatType.FOOTBALL_STAT_AVGPUNT,
                        FootballStatType.FOOTBALL_STAT_QBRATING,
                        FootballStatType.FOOTBALL_STAT_RUSHINGAVG,
                        FootballStatType.FOOTBALL_STAT_RECEIVINGAVG -> statVal = String.format(Locale.US, "%.1f", player.statValue ?: 0.0f)
                        else -> statVal = "${player.statValue?.toInt() ?: 0}"
                    }
                }
                // Basketball has no integer fallback: a stat type not listed here sets null, which
                // shows as an empty string.
                3 -> {
                    when (BasketballStatType.from(statTypeId)) {
                        BasketballStatType.BASKETBALL_STAT_POINTS,
                        BasketballStatType.BASKETBALL_STAT_REBOUNDS,
                        BasketballStatType.BASKETBALL_STAT_ASSISTS,
                        BasketballStatType.BASKETBALL_STAT_TURNOVERS -> statVal = String.format(Locale.US, "%.1f", player.statValue ?: 0.0f)
                        // Steals and blocks use two decimals, so 1.456 shows as "1.46".
                        BasketballStatType.BASKETBALL_STAT_STEALS,
                        BasketballStatType.BASKETBALL_STAT_BLOCKS -> statVal = String.format(Locale.US, "%.2f", player.statValue ?: 0.0f)
                        BasketballStatType.BASKETBALL_STAT_FIELDGOALPCT,
                        BasketballStatType.BASKETBALL_STAT_THREEPOINTERPCT,
                        BasketballStatType.BASKETBALL_STAT_FREETHROWPCT -> statVal = String.format(Locale.US, "%.1f%%", player.statValue ?: 0.0f)
                        else -> statVal = null
                    }
                }
                // Hockey counting stats are truncated integers, and stat types not listed here
                // show nothing.
                4 -> {
                    when (HockeyStatType.from(statTypeId)) {
                        HockeyStatType.HOCKEY_STAT_GOALS,
                        HockeyStatType.HOCKEY_STAT_ASSISTS,
                        HockeyStatType.HOCKEY_STAT_POINTS,
                        HockeyStatType.HOCKEY_STAT_SHOTSONGOAL,
                        HockeyStatType.HOCKEY_STAT_HITS,
                        HockeyStatType.HOCKEY_STAT_PENALTYMINUTES,
                        HockeyStatType.HOCKEY_STAT_POWERPLAYGOALS,
                        HockeyStatType.HOCKEY_STAT_SHORTHANDEDGOALS,
                        HockeyStatType.HOCKEY_STAT_WINS,
                        HockeyStatType.HOCKEY_STAT_SHUTOUTS -> statVal = "${player.statValue?.toInt() ?: 0}"
                        HockeyStatType.HOCKEY_STAT_PLUSMINUS -> {
                            // Only positive values get an explicit plus sign, so 5 shows "+5", -3
                            // shows "-3" and 0 shows "0".
                            statVal = if (player.statValue?.toInt() ?: 0 > 0)
                                        String.format(Locale.US, "+%d", player.statValue?.toInt() ?: 0)
                                    else "${player.statValue?.toInt() ?: 0}"
                        }
                        // Saves use the same leading-zero trimming as the baseball rate stats:
                        // 0.9153 shows as ".915".
                        HockeyStatType.HOCKEY_STAT_SAVES -> {
                            statVal = if (player.statValue ?: 0.0f >= 1.0)
                                String.format(Locale.US, "%.3f", player.statValue ?: 0.0f)
                            else {
                                // Values below one are shown without the leading zero
                                val numDecimal = String.format(Locale.US, "%.3f", player.statValue ?: 0.0f)
                                numDecimal.substring(numDecimal.indexOf('.'))
                            }
                        }
                        // Goals against is shown to two decimals, so 2.456 becomes "2.46".
                        HockeyStatType.HOCKEY_STAT_GOALSAGAINST -> statVal = String.format(Locale.US, "%.2f", player.statValue ?: 0.0f)
                        else -> statVal = null
                    }
                }
                else -> statVal = null
            }
        }
        // A null result, from an unknown sport id or an unlisted stat type, is drawn as empty
        // text, so the row keeps its layout without a value.
        Text(statVal ?: "",
            modifier = Modifier.padding(0.dp, 0.dp, 10.dp, 0.dp),
            color = MaterialTheme.colorScheme.onPrimaryContainer,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
