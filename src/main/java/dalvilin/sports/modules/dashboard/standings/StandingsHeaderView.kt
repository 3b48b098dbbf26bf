/*
 * Builds the header band of a standings table in Compose: a set of column titles is picked from
 * the league's SportID, LeagueID or isNCAALeague(), then laid out to the right of the conference
 * name. For NCAA leagues a caption row sits above it, with "Overall" and "Conference" placed over
 * the two W/L pairs. Both rows use the same background.
 */
package dalvilin.sports.modules.dashboard.standings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import dalvilin.sportsdata.model.League
import dalvilin.sportslib.common.ui.AutoResizeText

/**
 * Holds no state, so the title set is chosen again from the passed league on each recomposition.
 */
@Composable
fun StandingsHeaderView(league: League, conferenceName: String?) {
    // Branches are tried in order and the first match wins, so a league with SportID 2 and
    // LeagueID 6 gets the W/L/T/Str/PF/PA set, not the GP/OTL one. A league matching no branch
    // gets the final W/L/Pct/GB/Str/L10 set.
    val items = if (league.SportID == 5) {
        arrayOf(
            StandingsColumnItem("Pl", 28.dp, TextAlign.Center),
            StandingsColumnItem("W", 28.dp, TextAlign.Center),
            StandingsColumnItem("D", 28.dp, TextAlign.Center),
            StandingsColumnItem("L", 28.dp, TextAlign.Center),
            StandingsColumnItem("Pts", 28.dp, TextAlign.Center),
            StandingsColumnItem("F", 28.dp, TextAlign.Center),
            StandingsColumnItem("A", 28.dp, TextAlign.Center)
        )
    } else if (league.isNCAALeague()) {
        // The blank 10dp and 20dp entries are gaps that line up with the caption row. The widths
        // total 210dp, and with the 10dp end padding that makes 220dp, the same as two 100dp
        // captions plus the 20dp spacer. Traced from the right, each caption spans 10dp of gap,
        // 40dp L, 40dp W and 10dp of gap, so it is centred over its pair.
        arrayOf(
            StandingsColumnItem("", 10.dp, TextAlign.Start),
            StandingsColumnItem("W", 40.dp, TextAlign.Center),
            StandingsColumnItem("L", 40.dp, TextAlign.Center),
            StandingsColumnItem("", 20.dp, TextAlign.Start),
            StandingsColumnItem("W", 40.dp, TextAlign.Center),
            StandingsColumnItem("L", 40.dp, TextAlign.Center),
            StandingsColumnItem("", 20.dp, TextAlign.Start)
        )
    } else if (league.LeagueID == 78) {
        arrayOf(
            StandingsColumnItem("W", 40.dp, TextAlign.Center),
            StandingsColumnItem("L", 40.dp, TextAlign.Center)
        )
    } else if (league.SportID == 2) {
        arrayOf(
            StandingsColumnItem("W", 28.dp, TextAlign.Center),
            StandingsColumnItem("L", 28.dp, TextAlign.Center),
            StandingsColumnItem("T", 28.dp, TextAlign.Center),
            StandingsColumnItem("Str", 36.dp, TextAlign.Center),
            StandingsColumnItem("PF", 36.dp, TextAlign.Center),
            StandingsColumnItem("PA", 36.dp, TextAlign.Center)
        )
    } else if (league.LeagueID == 6) {
        arrayOf(
            StandingsColumnItem("GP", 28.dp, TextAlign.Center),
            StandingsColumnItem("W", 28.dp, TextAlign.Center),
            StandingsColumnItem("L", 28.dp, TextAlign.Center),
            StandingsColumnItem("OTL", 36.dp, TextAlign.Center),
            StandingsColumnItem("Pts", 36.dp, TextAlign.Center),
            StandingsColumnItem("RW", 36.dp, TextAlign.Center),
            StandingsColumnItem("ROW", 36.dp, TextAlign.Center)
        )
    } else if (league.LeagueID == 104) {
        arrayOf(
            StandingsColumnItem("GP", 36.dp, TextAlign.Center),
            StandingsColumnItem("W", 36.dp, TextAlign.Center),
            StandingsColumnItem("OTW", 36.dp, TextAlign.Center),
            StandingsColumnItem("OTL", 36.dp, TextAlign.Center),
            StandingsColumnItem("L", 36.dp, TextAlign.Center),
            StandingsColumnItem("Pts", 36.dp, TextAlign.Center)
        )
    } else if (league.LeagueID == 79) {
        // Each blank title still reserves 36dp, so this set matches the default set's 204dp
        // (28+28+40+36+36+36), with the last two columns left unlabelled.
        arrayOf(
            StandingsColumnItem("W", 28.dp, TextAlign.Center),
            StandingsColumnItem("L", 28.dp, TextAlign.Center),
            StandingsColumnItem("Pct", 40.dp, TextAlign.Center),
            StandingsColumnItem("GB", 36.dp, TextAlign.Center),
            StandingsColumnItem("", 36.dp, TextAlign.Center),
            StandingsColumnItem("", 36.dp, TextAlign.Center)
        )
    } else {
        arrayOf(
            StandingsColumnItem("W", 28.dp, TextAlign.Center),
            StandingsColumnItem("L", 28.dp, TextAlign.Center),
            StandingsColumnItem("Pct", 40.dp, TextAlign.Center),
            StandingsColumnItem("GB", 36.dp, TextAlign.Center),
            StandingsColumnItem("Str", 36.dp, TextAlign.Center),
            StandingsColumnItem("L10", 36.dp, TextAlign.Center)
        )
    }

    Column() {
        if (league.isNCAALeague()) {
            Row(
                modifier = Modifier.background(MaterialTheme.colorScheme.secondaryContainer),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The weighted spacer absorbs the free width, so the captions end at the right
                // edge, where the title row's columns end.
                Spacer(modifier = Modifier.weight(1f))

                Text("Overall", fontSize = 14.sp, color = MaterialTheme.colorScheme.onPrimaryContainer,
                    modifier = Modifier.width(100.dp), textAlign = TextAlign.Center)
                Text("Conference", fontSize = 14.sp, color = MaterialTheme.colorScheme.onPrimaryContainer,
                    modifier = Modifier.width(100.dp), textAlign = TextAlign.Center)
                Spacer(modifier = Modifier.width(20.dp))
            }
        }

        // The 10dp end padding is part of the 220dp alignment with the caption row, so changing it
        // shifts the NCAA columns away from their captions.
        Row(
            modifier = Modifier.background(MaterialTheme.colorScheme.secondaryContainer)
                .padding(start = 16.dp, end = 10.dp, top = 6.dp, bottom = 6.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A null name shows as empty text, but the weight still claims the free width, so the
            // columns stay at the right.
            Text(
                text = conferenceName ?: "", fontSize = 14.sp, color = MaterialTheme.colorScheme.onPrimaryContainer,
                modifier = Modifier.weight(1f)
            )

            // Each title takes exactly its item's width and alignment, so column positions depend
            // only on the chosen set and not on the text.
            for (item in items) {
                AutoResizeText(
                    modifier = Modifier.width(item.width),
                    text = item.title,
                    color = MaterialTheme.colorScheme.onPrimaryContainer,
                    fontSize = 14.sp,
                    textAlign = item.align
                )
            }
        }
    }
}
