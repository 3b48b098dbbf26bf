/*
 * Renders a pull-to-refresh list of teams ranked by one statistic, where each row shows the team's
 * place, logo, name and a formatted stat value. TeamsList owns the refresh state and lays out one
 * LeagueTeamCell per team, followed by a divider. It hands each row a click handler that passes
 * the context, league and team to teamsListClick. LeagueTeamCell picks the logo source from the
 * league ID and a number format from the sport ID plus statTypeId, so the same statTypeId is
 * decoded differently for each sport.
 */
package dalvilin.sports.modules.dashboard.leaders

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bumptech.glide.integration.compose.GlideImage
import java.util.Locale
import dalvilin.sportsdata.data.BaseballStatType
import dalvilin.sportsdata.data.BasketballStatType
import dalvilin.sportsdata.data.FootballStatType
import dalvilin.sportsdata.data.HockeyStatType
import dalvilin.sportsdata.data.Team
import dalvilin.sportsdata.model.League
import dalvilin.sportsdata.utilities.Functions

@Composable
fun TeamsList(
    league: League,
    statTypeId: Int,
    teams: List<Team>,
    isRefreshing: Boolean,
    onRefresh: () -> Unit,
){
    // The context is read here, in composable scope, because the onClick lambda runs outside
    // composition, where LocalContext.current cannot be read.
    val context = LocalContext.current
    // Remembered so the pull gesture state survives recompositions while isRefreshing flips.
    val state = rememberPullToRefreshState()
    PullToRefreshBox(
        isRefreshing = isRefreshing,
        onRefresh = onRefresh,
        modifier = Modifier.fillMaxSize(),
        state = state
    ){
        LazyColumn (modifier = Modifier.fillMaxWidth()){
            // Rows keep the order of teams as given, with no sorting here; an empty list shows
            // only the refresh container.
            items(teams) { team ->
                LeagueTeamCell(league = league, statTypeId = statTypeId, team = team,  onClick = { teamsListClick(context, league, team) })
                HorizontalDivider()
            }
        }
    }

}

@Composable
fun  LeagueTeamCell(
    league: League,
    statTypeId: Int,
    team: Team,
    onClick: () -> Unit,
){
    val context = LocalContext.current
    Row(modifier = Modifier
        .fillMaxWidth()
        .clickable { onClick() }
        .background(MaterialTheme.colorScheme.primaryContainer)
        .padding(start = 4.dp, top = 2.dp, end = 4.dp, bottom = 2.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ){
        // place is shown as-is, centered in a 32 to 40 dp slot so the logos of all rows line up.
        Text(text = team.place,
            modifier = Modifier.widthIn(min= 32.dp, max = 40.dp),
            color = MaterialTheme.colorScheme.onPrimaryContainer,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center)
        // League ID 1 takes its image from getTeamAltImageURL; every other league uses
        // getTeamLogoFullUrl.
        GlideImage(model = if(league.LeagueID == 1) Functions.getTeamAltImageURL(context, team.TeamID) else Functions.getTeamLogoFullUrl(context, team.TeamID),
            contentDescription = null,
            modifier = Modifier
                .width(30.dp)
                .height(30.dp)
        )
        // weight(1F) gives the name all the width left over after the place, logo and stat, which
        // pushes the stat to the right edge.
        Text(text = team.TeamName,
            modifier = Modifier
                .padding(start = 10.dp)
                .weight(1F),
            color = MaterialTheme.colorScheme.onPrimaryContainer,
            fontSize = 16.sp
        )
        // Stays empty when the sport ID matches none of the branches below, so the stat column
        // shows nothing for that league.
        var statText: String = ""
        // Sport IDs 1 to 4 are decoded with the baseball, football, basketball and hockey stat
        // enums in that order, and a null statValue is formatted as zero in every branch.
        when(League.sportIDFromID(league.LeagueID)) {
            1 -> {
                when(BaseballStatType.from(statTypeId)){
                    BaseballStatType.BASEBALL_STAT_BATTINGAVG,
                    BaseballStatType.BASEBALL_STAT_ONBASEPCT,
                    BaseballStatType.BASEBALL_STAT_SLUGGINGPCT -> {
                        // Values of 1 or more keep the integer part, so 1.0 shows "1.000".
                        statText = if((team.statValue ?: 0.0F) >= 1.0) {
                            String.format(Locale.US,"%.3f", team.statValue ?: 0.0F)
                        } else {
                            // Values below 1 are shown without the leading zero, e.g. ".312"
                            var temp = String.format(Locale.US,"%.3f", team.statValue ?: 0.0F)
                            // Formatting with Locale.US guarantees '.' as the decimal separator,
                            // which indexOf relies on to find the cut point.
                            temp.substring(temp.indexOf('.'))
                        }
                    }
                    BaseballStatType.BASEBALL_STAT_RUNSSCORED,
                    BaseballStatType.BASEBALL_STAT_EARNEDRUNAVG,
                    BaseballStatType.BASEBALL_STAT_WHIP -> {
                        // Two decimals, so 3.456 shows "3.46".
                        statText = String.format(Locale.US,"%.2f", team.statValue ?: 0.0F)
                    }
                    else -> {
                        // The remaining baseball stats are shown as whole numbers; toInt truncates
                        // toward zero, so 45.7 shows "45".
                        statText = String.format(Locale.US,"%d", (team.statValue ?: 0.0F).toInt())
                    }
                }
            }
            2 -> {
                when(FootballStatType.from(statTypeId)){
                    FootballStatType.FOOTBALL_STAT_TIMEOFPOSSESSION -> {
                        // The value is taken as whole seconds and split into minutes and
                        // zero-padded seconds, so 1845 gives 30 and 45 and shows "30:45".
                        statText = String.format(Locale.US,"%d:%02d", (team.statValue ?: 0.0F).toInt() / 60, (team.statValue ?: 0.0F).toInt() % 60)
                    }
                    FootballStatType.FOOTBALL_STAT_THIRDDOWNPCT,
                    FootballStatType.FOOTBALL_STAT_FOURTHDOWNPCT -> {
                        // The value is printed as if already in percent units, with no scaling, so
                        // 45.33 shows "45.3%".
                        statText = String.format(Locale.US,"%.1f%%", (team.statValue ?: 0.0F))
                    }
                    else -> {
                        statText = String.format(Locale.US,"%.1f", (team.statValue ?: 0.0F))
                    }
                }
            }
            3 -> {
                when(BasketballStatType.from(statTypeId)){
                    BasketballStatType.BASKETBALL_STAT_FIELDGOALPCT,
                    BasketballStatType.BASKETBALL_STAT_FREETHROWPCT,
                    BasketballStatType.BASKETBALL_STAT_THREEPOINTERPCT -> {
                        // Same percent format as football, so 47.26 shows "47.3%".
                        statText = String.format(Locale.US,"%.1f%%", (team.statValue ?: 0.0F))
                    }
                    else -> {
                        statText = String.format(Locale.US,"%.1f", (team.statValue ?: 0.0F))
                    }
                }
            }
            4 -> {
                when(HockeyStatType.from(statTypeId)){
                    HockeyStatType.HOCKEY_STAT_POWERPLAYPCT,
                    HockeyStatType.HOCKEY_STAT_PENALTYKILLPCT,
                    HockeyStatType.HOCKEY_STAT_FACEOFFPCT-> {
                        statText = String.format(Locale.US,"%.1f%%", (team.statValue ?: 0.0F))
                    }
                    HockeyStatType.HOCKEY_STAT_SHORTHANDEDGOALS-> {
                        // Shorthanded goals drop the decimal, unlike the other hockey stats, so
                        // 4.0 shows "4".
                        statText = String.format(Locale.US,"%d", (team.statValue ?: 0.0F).toInt())
                    }
                    else -> {
                        // The remaining hockey stats keep one decimal, so 3.14 shows "3.1".
                        statText = String.format(Locale.US,"%.1f", (team.statValue ?: 0.0F))
                    }
                }
            }
            else -> {

            }
        }
        // The bold stat sits at the row's right edge, after the weighted name, and stays blank
        // when no sport branch matched.
        Text(text = statText,
            modifier = Modifier.padding(end = 10.dp),
            color = MaterialTheme.colorScheme.onPrimaryContainer,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
