/*
 * Renders a height-capped, scrolling panel of stat leaders from a Resource whose payload type
 * decides the sport. DayWeekLeadersView branches on loading, error or success. On success it hands
 * the untyped data to leaderRows, which flattens baseball, football or basketball leader objects
 * into LeaderLine values. footballLine and basketballLine turn one optional stat record into a
 * line, or into null so that listOfNotNull drops a missing side. LeaderRow draws each line,
 * LeadersMessage shows the error or empty text, and a divider follows the panel in every state.
 */
package dalvilin.sports.modules.dashboard.events

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import dalvilin.sportsdata.model.BaseballDailyStatLeaders
import dalvilin.sportsdata.model.BasketballDailyStatLeaders
import dalvilin.sportsdata.model.BasketballStats
import dalvilin.sportsdata.model.FootballGameStats
import dalvilin.sportsdata.model.FootballWeeklyStatLeaders
import dalvilin.sportsdata.network.Resource

/**
 * The day's (baseball, basketball) or week's (football) stat leaders above the games list.
 */
@Composable
fun DayWeekLeadersView(statLeaders: Resource<Any>?) {
    // The panel is capped at 240dp and scrolls inside that cap. heightIn sits before
    // verticalScroll so the scroll gets a bounded viewport; in the other order the cap would apply
    // to the content and nothing would scroll.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.primaryContainer)
            .heightIn(max = 240.dp)
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 12.dp, vertical = 8.dp)
    ) {
        // A null Resource is treated like Loading, so the spinner also shows before any request
        // exists. An Error with a null message renders an empty line of text.
        when (statLeaders) {
            null, is Resource.Loading -> Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(modifier = Modifier.size(24.dp))
            }
            is Resource.Error -> LeadersMessage(statLeaders.message ?: "")
            is Resource.Success -> {
                // leaderRows returns an empty list for null data, an unknown payload type, or a
                // payload whose lists and records are all missing, so each of these ends in "No
                // leaders yet".
                val rows = leaderRows(statLeaders.data)
                if (rows.isEmpty()) {
                    LeadersMessage("No leaders yet")
                } else {
                    // Dividers go only between rows: index 0 gets none, so three rows get two
                    // dividers.
                    rows.forEachIndexed { index, row ->
                        if (index > 0) HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
                        LeaderRow(row)
                    }
                }
            }
        }
    }
    // This divider sits after the Column, outside its scroll and background, so it is drawn under
    // the panel in every state.
    HorizontalDivider()
}

/** One line of the panel: the category, the player and the stat line. */
internal data class LeaderLine(val category: String, val player: String, val stats: String)

/**
 * Baseball gives all batting lines before all pitching lines. Football and basketball give at most
 * six lines, away before home within each category. For example, a batter with hits 2, atBats 4,
 * homeruns 1 and rbi 3 reads "2-4, 1 HR, 3 RBI". A null playerName becomes an empty string.
 */
internal fun leaderRows(data: Any?): List<LeaderLine> = when (data) {
    is BaseballDailyStatLeaders -> {
        // orEmpty treats a missing list as having no leaders, so null pitching leaders still leave
        // the batting lines.
        val batting = data.battingLeaders.orEmpty().map {
            LeaderLine("Batting", it.playerName ?: "", "${it.hits}-${it.atBats}, ${it.homeruns} HR, ${it.rbi} RBI")
        }
        val pitching = data.pitchingLeaders.orEmpty().map {
            LeaderLine("Pitching", it.playerName ?: "", "${it.inningsPitched} IP, ${it.strikeouts} K, ${it.earnedRuns} ER")
        }
        batting + pitching
    }
    is FootballWeeklyStatLeaders -> listOfNotNull(
        footballLine("Passing", data.passingAway) { "${it.Completions}/${it.Attempts}, ${it.Yards} yds, ${it.Touchdowns} TD" },
        footballLine("Passing", data.passingHome) { "${it.Completions}/${it.Attempts}, ${it.Yards} yds, ${it.Touchdowns} TD" },
        footballLine("Rushing", data.rushingAway) { "${it.Attempts} car, ${it.Yards} yds, ${it.Touchdowns} TD" },
        footballLine("Rushing", data.rushingHome) { "${it.Attempts} car, ${it.Yards} yds, ${it.Touchdowns} TD" },
        footballLine("Receiving", data.receivingAway) { "${it.Receptions} rec, ${it.Yards} yds, ${it.Touchdowns} TD" },
        footballLine("Receiving", data.receivingHome) { "${it.Receptions} rec, ${it.Yards} yds, ${it.Touchdowns} TD" },
    )
    is BasketballDailyStatLeaders -> listOfNotNull(
        basketballLine("Points", data.pointsAway) { "${it.Points} pts" },
        basketballLine("Points", data.pointsHome) { "${it.Points} pts" },
        basketballLine("Rebounds", data.reboundsAway) { "${it.Rebounds} reb" },
        basketballLine("Rebounds", data.reboundsHome) { "${it.Rebounds} reb" },
        basketballLine("Assists", data.assistsAway) { "${it.Assists} ast" },
        basketballLine("Assists", data.assistsHome) { "${it.Assists} ast" },
    )
    else -> emptyList()
}

/**
 * A null record yields null, which listOfNotNull removes. The name joins whichever of first and
 * last name are present: only a last name "Zed" gives "Zed", and neither gives "".
 */
private fun footballLine(category: String, stats: FootballGameStats.Stats?, line: (FootballGameStats.Stats) -> String): LeaderLine? =
    stats?.let { LeaderLine(category, listOfNotNull(it.FirstName, it.LastName).joinToString(" "), line(it)) }

/**
 * PlayerName wins when it is set; otherwise the name is built from first and last name, the same
 * way footballLine does it.
 */
private fun basketballLine(category: String, stats: BasketballStats?, line: (BasketballStats) -> String): LeaderLine? =
    stats?.let { LeaderLine(category, it.PlayerName ?: listOfNotNull(it.FirstName, it.LastName).joinToString(" "), line(it)) }

@Composable
private fun LeaderRow(line: LeaderLine) {
    // The category is a fixed 80dp column so names line up across rows. The name takes the
    // remaining width by weight and ellipsizes on one line, which leaves the stats text its
    // natural width at the end.
    Row(modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(
            text = line.category,
            modifier = Modifier.width(80.dp),
            color = MaterialTheme.colorScheme.onPrimaryContainer,
            fontSize = 12.sp,
        )
        Text(
            text = line.player,
            modifier = Modifier.weight(1f),
            color = MaterialTheme.colorScheme.onPrimaryContainer,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        Text(
            text = line.stats,
            color = MaterialTheme.colorScheme.onPrimaryContainer,
            fontSize = 12.sp,
        )
    }
}

/**
 * Full-width text in the panel's container colors, shared by the error and empty states.
 */
@Composable
private fun LeadersMessage(message: String) {
    Text(
        text = message,
        modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
        color = MaterialTheme.colorScheme.onPrimaryContainer,
        fontSize = 14.sp,
    )
}
