/*
 * Renders one clickable standings row: a place box, the team name with an optional playoff-status
 * prefix, and a league-specific set of fixed-width stat columns. StandingsTeamCell first derives
 * the games total, win percentage and games-back strings, then picks a StandingsColumnItem array
 * by league or sport ID. The row draws those columns in array order after the name. Tapping the
 * row starts TeamActivity with the league and team identifiers as extras.
 */
package dalvilin.sports.modules.dashboard.standings

import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.util.Locale
import dalvilin.sports.modules.team.TeamActivity
import dalvilin.sportsdata.data.StandingsItem
import dalvilin.sportsdata.model.League
import dalvilin.sportslib.common.ui.AutoResizeText

/**
 * One stat cell: the text shown, its fixed width in the row, and how the text is aligned inside
 * that width.
 */
data class StandingsColumnItem(val title: String, val width: Dp, val align: TextAlign)

@Composable
fun StandingsTeamCell(league: League, team: StandingsItem, isBold: Boolean, highlightColor: Int?) {
    /**
     * The larger of overtime losses and ties is counted, not both, and null overtime fields count
     * as zero. Example: 10 wins, 5 losses, no overtime wins, 3 overtime losses and 1 tie give
     * 10+5+0+3 = 18.
     */
    val standingsTotalGames = team.wins + team.losses + (team.overtimeWins ?: 0) + maxOf(team.overtimeLosses ?: 0, team.ties)
    val winPct: String
    if (standingsTotalGames > 0) {
        // Each tie counts as half a win. Example: 10 wins, 1 tie and 16 games give 10.5/16 =
        // 0.65625, which formats as "0.656" and is shown as "656".
        val pct = (team.wins + (.5f * team.ties)) / standingsTotalGames.toFloat()
        // Below 1.000 only the digits after the decimal point are shown
        winPct = if (pct >= 1.0f) {
            String.format(Locale.US, "%.3f", pct)
        } else {
            String.format(Locale.US, "%.3f", pct).substringAfter(".")
        }
    } else {
        // With no games played there is nothing to divide by, so a dash is shown instead.
        winPct = "-"
    }
    val gamesBack: String
    /**
     * A team exactly level is shown as "-". Otherwise a leading minus becomes a plus, so -1.5
     * shows as "+1.5" and 2.0 stays "2.0".
     */
    if (team.GamesBack == 0.0) {
        gamesBack = "-"
    } else {
        gamesBack = String.format(Locale.US, "%1.1f", team.GamesBack).replace("-", "+")
    }

    /**
     * Every branch below reassigns this, so the initial empty array is never the one shown.
     */
    var columnItems = arrayOf<StandingsColumnItem>()
    if (league.LeagueID == 77 || league.LeagueID == 97 || league.LeagueID == 98) {
        // For these league IDs no stat columns are drawn; the row shows only the place and the
        // name.
        columnItems = arrayOf()
    } else if (league.SportID == 5) {
        columnItems = arrayOf(StandingsColumnItem(standingsTotalGames.toString(), 28.dp, TextAlign.Center), StandingsColumnItem(team.wins.toString(), 28.dp, TextAlign.Center), StandingsColumnItem(team.ties.toString(), 28.dp, TextAlign.Center), StandingsColumnItem(team.losses.toString(), 28.dp, TextAlign.Center), StandingsColumnItem(team.points?.toString() ?: "", 28.dp, TextAlign.Center), StandingsColumnItem(team.pointsFor?.toString() ?: "", 28.dp, TextAlign.Center) , StandingsColumnItem(team.pointsAgainst?.toString() ?: "", 28.dp, TextAlign.Center))
    } else if (league.isNCAALeague()) {
        // The empty-title items draw nothing and only add fixed gaps of 10 or 20 dp around the two
        // win-loss pairs.
        columnItems = arrayOf(StandingsColumnItem("", 10.dp, TextAlign.Start), StandingsColumnItem(team.wins.toString(), 40.dp, TextAlign.Center), StandingsColumnItem(team.losses.toString(), 40.dp, TextAlign.Center), StandingsColumnItem("", 20.dp, TextAlign.Start) , StandingsColumnItem(team.ConferenceWins.toString(), 40.dp, TextAlign.Center), StandingsColumnItem(team.ConferenceLosses.toString(), 40.dp, TextAlign.Center), StandingsColumnItem("", 20.dp, TextAlign.Start))
    } else if (league.LeagueID == 78) {
        columnItems = arrayOf(StandingsColumnItem(team.wins.toString(), 40.dp, TextAlign.Center), StandingsColumnItem(team.losses.toString(), 40.dp, TextAlign.Center))
    } else if (league.SportID == 2) {
        columnItems = arrayOf(StandingsColumnItem(team.wins.toString(), 28.dp, TextAlign.Center), StandingsColumnItem(team.losses.toString(), 28.dp, TextAlign.Center), StandingsColumnItem(team.ties.toString(), 28.dp, TextAlign.Center), StandingsColumnItem(team.Streak ?: "", 36.dp, TextAlign.Center) , StandingsColumnItem(team.pointsFor?.toString() ?: "", 36.dp, TextAlign.Center), StandingsColumnItem(team.pointsAgainst?.toString() ?: "", 36.dp, TextAlign.Center))
    } else if (league.LeagueID == 6) {
        columnItems = arrayOf(StandingsColumnItem(standingsTotalGames.toString(), 28.dp, TextAlign.Center), StandingsColumnItem(team.wins.toString(), 28.dp, TextAlign.Center), StandingsColumnItem(team.losses.toString(), 28.dp, TextAlign.Center), StandingsColumnItem(team.ties.toString(), 36.dp, TextAlign.Center), StandingsColumnItem(team.points?.toString() ?: "", 36.dp, TextAlign.Center) , StandingsColumnItem(team.regulationWins?.toString() ?: "", 36.dp, TextAlign.Center), StandingsColumnItem(team.regulationOvertimeWins?.toString() ?: "", 36.dp, TextAlign.Center))
    } else if (league.LeagueID == 104) {
        columnItems = arrayOf(StandingsColumnItem(standingsTotalGames.toString(), 36.dp, TextAlign.Center), StandingsColumnItem(team.wins.toString(), 36.dp, TextAlign.Center), StandingsColumnItem(team.overtimeWins?.toString() ?: "", 36.dp, TextAlign.Center), StandingsColumnItem(team.overtimeLosses?.toString() ?: "", 36.dp, TextAlign.Center), StandingsColumnItem(team.losses.toString(), 36.dp, TextAlign.Center) , StandingsColumnItem(team.points?.toString() ?: "", 36.dp, TextAlign.Center))
    } else if (league.LeagueID == 79) {
        // Same layout as the default branch, but the last two columns stay blank instead of
        // showing streak and last-ten.
        columnItems = arrayOf(StandingsColumnItem(team.wins.toString(), 28.dp, TextAlign.Center), StandingsColumnItem(team.losses.toString(), 28.dp, TextAlign.Center), StandingsColumnItem(winPct, 40.dp, TextAlign.Center), StandingsColumnItem(gamesBack, 36.dp, TextAlign.Center) , StandingsColumnItem("", 36.dp, TextAlign.Center), StandingsColumnItem("", 36.dp, TextAlign.Center))
    } else {
        columnItems = arrayOf(StandingsColumnItem(team.wins.toString(), 28.dp, TextAlign.Center), StandingsColumnItem(team.losses.toString(), 28.dp, TextAlign.Center), StandingsColumnItem(winPct, 40.dp, TextAlign.Center), StandingsColumnItem(gamesBack, 36.dp, TextAlign.Center) , StandingsColumnItem(team.Streak ?: "", 36.dp, TextAlign.Center), StandingsColumnItem(team.Last10 ?: "", 36.dp, TextAlign.Center))
    }

    val context = LocalContext.current
    /**
     * Keyed on context, league and team, so the same lambda is reused across recompositions until
     * one of them changes.
     */
    val onClick = remember(context, league, team) { {
        val intent = Intent(context, TeamActivity::class.java)
        // TeamActivity receives these three extras under the keys "leagueID", "teamID" and
        // "teamName".
        intent.putExtra("leagueID", league.LeagueID)
        intent.putExtra("teamID", team.teamID)
        intent.putExtra("teamName", team.teamName)
        context.startActivity(intent)
    } }

    /**
     * Padding is applied after clickable, so the whole row, padding included, responds to taps.
     */
    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically, modifier = Modifier.background(MaterialTheme.colorScheme.primaryContainer).clickable(onClick=onClick).padding(start = 10.dp, top = 6.dp, end = 10.dp, bottom = 6.dp)) {
        // A displayPlace of zero or less is shown as "-".
        val place = if (team.displayPlace > 0) team.displayPlace.toString() else "-"
        // With no highlight resource the place box has a transparent background.
        val placeBackground = if (highlightColor != null) colorResource(highlightColor) else Color.Transparent
        AutoResizeText(Modifier.padding(end = 6.dp).width(20.dp).background(placeBackground), place, MaterialTheme.colorScheme.onPrimaryContainer, 14.sp, fontWeight = if (isBold) FontWeight.Bold else FontWeight.Normal, textAlign = TextAlign.Center)

        // Playoff status codes 1, 2, 3 and -1 map to a one-letter prefix; any other value gives no
        // prefix.
        val playoffStatus = when (team.PlayoffStatus) {
            1 -> "x"
            2 -> "y"
            3 -> "z"
            -1 -> "e"
            else -> null
        }
        // Example: status 2 yields a bold "y", then "-", then the team name. With no prefix the
        // name is appended alone.
        val teamName = buildAnnotatedString {
            if (playoffStatus != null) {
                withStyle(SpanStyle(fontWeight = FontWeight.Bold)) { append(playoffStatus) }
                append("-")
            }
            append(team.teamName)
        }

        // weight(1f) gives the name all width left after the place box and the fixed stat columns;
        // the text may shrink down to 12 sp to fit.
        AutoResizeText(Modifier.weight(1f), teamName, MaterialTheme.colorScheme.onPrimaryContainer, 14.sp, minFontSize = 12.sp, fontWeight = if (isBold) FontWeight.Bold else FontWeight.Normal)

        // Columns are drawn left to right in array order, each at its fixed width, so reordering
        // an array moves that column in the row.
        for (columnItem in columnItems) {
            Text(columnItem.title, Modifier.width(columnItem.width), MaterialTheme.colorScheme.onPrimaryContainer, fontSize = 14.sp, textAlign = columnItem.align)
        }
    }
}
