/*
 * Renders one golf leaderboard row for a lazy list. invoke looks the player up by index, turns the
 * raw fields into display strings for place, score to par, strokes, current round score and hole,
 * then lays them out in a single Row over a divider. The shared isDisplayingAllRounds state picks
 * between two column sets: per-round strokes with a stroke total, or live status (tee time, or
 * round score and hole) with score to par. totalPlusPlayoffRounds decides whether the round 4 and
 * round 5 columns are drawn.
 */
package dalvilin.sports.modules.leaderboard

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import dalvilin.sports.utilities.DateUtils
import dalvilin.sportsdata.model.GolfTournamentPlayer
import dalvilin.sportslib.common.ui.AutoResizeText

/**
 * One instance serves every row: it keeps the player list and the display settings, and is invoked
 * with an item scope and an index for each row.
 */
class PlayersListItem(
    private var items: List<GolfTournamentPlayer>,
    private val totalPlusPlayoffRounds: Int,
    private val isDisplayingAllRounds: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie inside items, or List.get throws IndexOutOfBoundsException.
        val item = items[index]

        // For players who made the cut, CutReason 4 overrides the place with "MDF". Otherwise a
        // tied place gets a T suffix, so Place 5 with PlaceTied becomes "5T", and a null Place
        // shows as an empty string.
        val placeStr = if (item.madeCut) {
            if (item.CutReason == 4)
                "MDF"
            else if (item.PlaceTied)
                "${item.Place}T"
            else
                item.Place?.toString().orEmpty()
        } else {
            // For players who missed the cut, CutReason 1, 2 and 3 map to "CUT", "WD" and "DQ".
            // Any other value, null included, shows "-".
            when (item.CutReason) {
                1 -> "CUT"
                2 -> "WD"
                3 -> "DQ"
                else -> "-"
            }
        }

        // Both strings are declared without a value and are assigned exactly once in each branch
        // below, so they can stay val.
        val scoreStr: String
        val strokesStr: String
        // With no stroke total, both total columns stay blank rather than showing "-".
        if (item.TotalStrokes == null) {
            scoreStr = ""
            strokesStr = ""
        } else {
            // Score to par: 3 becomes "+3", -2 stays "-2" because toString already carries the
            // minus sign, and 0 becomes "E". A null TotalScore alongside a known stroke total
            // shows "-".
            scoreStr = item.TotalScore?.let { score ->
                if (score > 0)
                    "+$score"
                else if (score < 0)
                    score.toString()
                else
                    "E"
            } ?: "-"
            strokesStr = item.TotalStrokes.toString()
        }

        // Uses the same sign rule for the current round, for example 1 gives "+1" and 0 gives "E".
        // A null round score shows "-".
        val roundScoreStr = item.CurrentRoundScore?.let {
            if (it > 0)
                "+$it"
            else if (it < 0)
                "$it"
            else
                "E"
        } ?: run {
            "-"
        }

        // Hole 18 is shown as "F", any other hole as its number, for example 7 gives "7". A null
        // hole shows "-".
        val holeStr = item.CurrentHole?.let {
            if (it == 18)
                "F"
            else
                it.toString()
        } ?: run {
            "-"
        }

        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Every column has a fixed dp width so the columns line up from row to row: 30 for
            // place, 134 for the name, and 30 for each stroke column.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(MaterialTheme.colorScheme.primaryContainer)
                    .padding(6.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                AutoResizeText(
                    modifier = Modifier
                        .width(30.dp),
                    text = placeStr,
                    color = MaterialTheme.colorScheme.onPrimaryContainer,
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center
                )

                Text(
                    modifier = Modifier
                        .padding(start = 6.dp)
                        .width(134.dp),
                    text = "${item.firstName} ${item.lastName}",
                    color = MaterialTheme.colorScheme.onPrimaryContainer,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1,
                    fontSize = 14.sp
                )

                // Reading .value during composition makes this row recompose whenever the shared
                // state is toggled, which swaps the whole column set.
                if(isDisplayingAllRounds.value) {
                    // Rounds 1 to 3 are always drawn in all-rounds mode. getRoundStrokes receives
                    // the player and a 1-based round number.
                    Text(
                        modifier = Modifier
                            .padding(start = 2.dp)
                            .width(30.dp),
                        text = getRoundStrokes(item, 1),
                        color = MaterialTheme.colorScheme.onPrimaryContainer,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center
                    )

                    Text(
                        modifier = Modifier
                            .padding(start = 2.dp)
                            .width(30.dp),
                        text = getRoundStrokes(item, 2),
                        color = MaterialTheme.colorScheme.onPrimaryContainer,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center
                    )

                    Text(
                        modifier = Modifier
                            .padding(start = 2.dp)
                            .width(30.dp),
                        text = getRoundStrokes(item, 3),
                        color = MaterialTheme.colorScheme.onPrimaryContainer,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center
                    )

                    // Extra round columns appear only once the round count reaches them. A count
                    // of 4 shows rounds 1–4, 5 shows rounds 1–5, and any value below 4 still shows
                    // rounds 1–3.
                    if (totalPlusPlayoffRounds >= 4) {
                        Text(
                            modifier = Modifier
                                .padding(start = 2.dp)
                                .width(30.dp),
                            text = getRoundStrokes(item, 4),
                            color = MaterialTheme.colorScheme.onPrimaryContainer,
                            fontSize = 14.sp,
                            textAlign = TextAlign.Center
                        )
                    }

                    if (totalPlusPlayoffRounds >= 5) {
                        Text(
                            modifier = Modifier
                                .padding(start = 2.dp)
                                .width(30.dp),
                            text = getRoundStrokes(item, 5),
                            color = MaterialTheme.colorScheme.onPrimaryContainer,
                            fontSize = 14.sp,
                            textAlign = TextAlign.Center
                        )
                    }

                    // The last all-rounds column is the stroke total, which is blank when
                    // TotalStrokes is null.
                    Text(
                        modifier = Modifier
                            .padding(start = 2.dp)
                            .width(30.dp),
                        text = strokesStr,
                        color = MaterialTheme.colorScheme.onPrimaryContainer,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center
                    )
                } else {
                    //shows tee time if the player is not currently playing (and hasn't started their round yet for the day)
                    if (item.CurrentRoundScore == null && item.CurrentHole == null && item.nextRoundTeeTimeStr != null && item.madeCut) {
                        // The tee time needs all four conditions in the if above. Its 86 dp width
                        // fills the space of the round score and hole columns it replaces: 40 + 6
                        // padding + 40 = 86. The input pattern "M/d/yyyy H:mm" and output pattern
                        // "h:mm a" are passed to DateUtils.formatDateTime.
                        val teeTimeStr = DateUtils.formatDateTime(item.nextRoundTeeTimeStr, "M/d/yyyy H:mm", "h:mm a")
                        Text(
                            modifier = Modifier
                                .padding(start = 6.dp)
                                .width(86.dp),
                            text = teeTimeStr,
                            color = MaterialTheme.colorScheme.onPrimaryContainer,
                            fontSize = 14.sp,
                            textAlign = TextAlign.Center
                        )
                    } else {
                        // This branch is reached when a round score or hole is present, or when
                        // both are null but there is no tee time or the player missed the cut. In
                        // that last case both columns show "-".
                        Text(
                            modifier = Modifier
                                .padding(start = 6.dp)
                                .width(40.dp),
                            text = if (item.CurrentRoundScore == null && item.CurrentHole == null) "-" else roundScoreStr,
                            color = MaterialTheme.colorScheme.onPrimaryContainer,
                            fontSize = 14.sp,
                            textAlign = TextAlign.Center
                        )

                        // The hole column uses the same "-" rule as the round score column, so the
                        // two always blank out together.
                        Text(
                            modifier = Modifier
                                .padding(start = 6.dp)
                                .width(40.dp),
                            text = if (item.CurrentRoundScore == null && item.CurrentHole == null) "-" else holeStr,
                            color = MaterialTheme.colorScheme.onPrimaryContainer,
                            fontSize = 14.sp,
                            textAlign = TextAlign.Center
                        )
                    }

                    // Score to par closes both live layouts, with or without a tee time. It is
                    // blank when TotalStrokes is null.
                    Text(
                        modifier = Modifier
                            .padding(start = 6.dp)
                            .width(40.dp),
                        text = scoreStr,
                        color = MaterialTheme.colorScheme.onPrimaryContainer,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center
                    )
                }
            }
            // The divider sits inside the Column, so each row carries its own separator below it.
            HorizontalDivider()
        }
    }
}
