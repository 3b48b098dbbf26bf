/*
 * Renders a scrollable schedule of sports events, grouped under text headers, and picks a cell
 * layout for each group from its sportId. ScheduleList walks the groups in order, emits one header
 * row and then one cell per item, and casts each item to the model type that matches the group's
 * sport. The four cell composables turn the model's Status code and dates into a date line with
 * its own color, showing Status 5 as Postponed and 6 as Cancelled in red. Taps on tennis and auto
 * racing cells start a detail activity and pass the model as a JSON string extra.
 */
package dalvilin.sports.modules.dashboard.schedule

import android.content.Intent
import android.text.format.DateFormat
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import dalvilin.sports.activities.AutoRacingEventActivity
import dalvilin.sports.activities.TournamentActivity
import dalvilin.sports.theme.LocalAppResources
import dalvilin.sportsdata.model.AutoRacingEvent
import dalvilin.sportsdata.model.CombatEvent
import dalvilin.sportsdata.model.GolfTournament
import dalvilin.sportsdata.model.TennisTournament
import dalvilin.sportsdata.utilities.JSONObjectCreator

/**
 * Draws every group as a header row followed by its item cells, all inside one LazyColumn. The
 * isUpcoming flag reaches only the tennis and golf cells, where it enables or disables tapping;
 * combat and auto racing cells can always be tapped. Each group's items must all be of the model
 * type that its sportId selects, because the casts below throw ClassCastException on any other
 * type.
 */
@Composable
fun ScheduleList(
    groups: List<ToursEventsGroup>,
    isUpcoming: Boolean
) {
    // Taken from the composition so the click lambdas can build Intents and call startActivity
    // later, outside composition.
    val context = LocalContext.current

    Box(
        contentAlignment = Alignment.TopStart
    ) {
        // The primaryContainer background fills the whole list area, so space below the last cell
        // shares the color of the cells rather than the color of the header rows.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.primaryContainer)
        ) {
            // Each group adds one header item and then its items block, so lazy positions run
            // header, items, header, items and so on. No keys are given, so rows are identified by
            // position.
            groups.forEach { group ->
                item {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(MaterialTheme.colorScheme.secondaryContainer)
                            .padding(6.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        Text(
                            text = group.header,
                            fontSize = 14.sp,
                            color = MaterialTheme.colorScheme.onSecondaryContainer
                        )
                    }
                }
                // The when is a statement with no else branch, so an item whose group sportId
                // matches none of the four SportType values emits nothing and leaves an empty lazy
                // item.
                items(group.items) { item ->
                    when (group.sportId) {
                        SportType.TENNIS.value -> {
                            // This cast relies on the group holding only TennisTournament objects
                            // whenever its sportId is the tennis value.
                            val tournament = item as TennisTournament
                            TennisTournamentCell(
                                tournament = tournament,
                                canClick = isUpcoming
                            ) {
                                // The tournament screen reads the tournament as JSON.
                                val intent = Intent(context, TournamentActivity::class.java)
                                // Tennis uses the "extra_tournament" key and JSONObjectCreator,
                                // while auto racing below uses "EXTRA_EVENT" and the model's own
                                // toJson. Each key has to stay the same as the one its receiving
                                // activity reads.
                                intent.putExtra("extra_tournament", JSONObjectCreator.createJson(tournament))
                                context.startActivity(intent)
                            }
                        }
                        SportType.GOLF.value -> {
                            val tournament = item as GolfTournament
                            GolfTournamentCell(
                                tournament = tournament,
                                canClick = isUpcoming
                            ) {
                            }
                        }
                        SportType.UFC.value -> {
                            val event = item as CombatEvent
                            CombatEventCell(event) {
                            }
                        }
                        SportType.AUTOMOTIVE.value -> {
                            // This cast needs every item in a group with the automotive sportId to
                            // be an AutoRacingEvent.
                            val event = item as AutoRacingEvent
                            AutoRacingEventCell(event) {
                                val intent = Intent(context, AutoRacingEventActivity::class.java)
                                intent.putExtra("EXTRA_EVENT", event.toJson())
                                context.startActivity(intent)
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Shows the tournament name, a date line, and then the court type and player count side by side.
 * Tapping calls onClick only while canClick is true.
 */
@Composable
fun TennisTournamentCell(
    tournament: TennisTournament,
    canClick: Boolean,
    onClick: () -> Unit
) {
    // These are declared without a value and then assigned in every branch of the when below.
    // Kotlin requires each branch to assign both, so a new status branch will not compile until it
    // sets both values.
    val dateText: String
    val dateColor: Color
    // Status 5 and 6 replace the date range with a red label. Every other status shows the range,
    // for example "March 4 - March 10".
    when (tournament.Status) {
        5 -> {
            dateText = "Postponed"
            dateColor = LocalAppResources.current.redTextColor
        }
        6 -> {
            dateText = "Cancelled"
            dateColor = LocalAppResources.current.redTextColor
        }
        else -> {
            // DateFormat.format with "MMMM d" gives the full month name and the day without a
            // leading zero. The start and end dates are formatted separately and then joined with
            // " - ".
            val startDate = DateFormat.format("MMMM d", tournament.startDate)
            val endDate = DateFormat.format("MMMM d", tournament.endDate)
            dateText = "$startDate - $endDate"
            dateColor = MaterialTheme.colorScheme.onSecondaryContainer
        }
    }
    // clickable comes before padding in the chain, so the whole padded area responds to taps, not
    // just the text inside it.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.primaryContainer)
            .clickable(
                enabled = canClick,
                onClick = onClick
            )
            .padding(6.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = tournament.Name,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            color = MaterialTheme.colorScheme.onPrimaryContainer
        )
        Text(
            text = dateText,
            fontSize = 14.sp,
            modifier = Modifier.padding(
                top = 4.dp
            ),
            color = dateColor
        )
        Row(
            modifier = Modifier
                .padding(top = 4.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // A null courtType becomes an empty string, and weight(1f) on both texts splits the
            // row evenly, so the player count stays at the middle of the row even when the court
            // type is blank.
            Text(
                text = tournament.courtType ?: "",
                fontSize = 14.sp,
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colorScheme.onSecondaryContainer
            )
            // A null participantCount is shown as "0 players".
            Text(
                text = "${tournament.participantCount ?: 0} players",
                fontSize = 14.sp,
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colorScheme.onSecondaryContainer
            )
        }
    }
}

/**
 * Same status and date logic as the tennis cell, but the layout puts the location on the second
 * line and the date range on the third, next to the par value.
 */
@Composable
fun GolfTournamentCell(
    tournament: GolfTournament,
    canClick: Boolean,
    onClick: () -> Unit
) {
    val dateText: String
    val dateColor: Color
    when (tournament.Status) {
        5 -> {
            dateText = "Postponed"
            dateColor = LocalAppResources.current.redTextColor
        }
        6 -> {
            dateText = "Cancelled"
            dateColor = LocalAppResources.current.redTextColor
        }
        else -> {
            val startDate = DateFormat.format("MMMM d", tournament.startDate)
            val endDate = DateFormat.format("MMMM d", tournament.endDate)
            dateText = "$startDate - $endDate"
            dateColor = MaterialTheme.colorScheme.onSecondaryContainer
        }
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.primaryContainer)
            .clickable(
                enabled = canClick,
                onClick = onClick
            )
            .padding(6.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = tournament.Name,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            color = MaterialTheme.colorScheme.onPrimaryContainer
        )
        // A null Location becomes an empty string, and the Text keeps its 4dp top padding even
        // when it is empty.
        Text(
            text = tournament.Location ?: "",
            fontSize = 14.sp,
            modifier = Modifier.padding(
                top = 4.dp
            ),
            color = MaterialTheme.colorScheme.onSecondaryContainer
        )
        Row(
            modifier = Modifier
                .padding(top = 4.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = dateText,
                fontSize = 14.sp,
                color = dateColor
            )
            // A par of zero or less shows an empty string. The 16dp start padding stays either
            // way.
            Text(
                text = if (tournament.Par > 0) "par: ${tournament.Par}" else "",
                fontSize = 14.sp,
                modifier = Modifier.padding(
                    start = 16.dp
                ),
                color = MaterialTheme.colorScheme.onSecondaryContainer
            )
        }
    }
}

/**
 * Shows the event name, its location, and then a date or status label beside the match count.
 * Status 2 shows "Live Now" in green. Unlike the tournament cells, this one has no canClick flag,
 * so it can always be tapped.
 */
@Composable
fun CombatEventCell(
    event: CombatEvent,
    onClick: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.primaryContainer)
            .clickable(
                onClick = onClick
            )
            .padding(6.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = event.Name,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            color = MaterialTheme.colorScheme.onPrimaryContainer
        )
        Text(
            text = event.Location,
            fontSize = 14.sp,
            modifier = Modifier.padding(
                top = 4.dp
            ),
            color = MaterialTheme.colorScheme.onSecondaryContainer
        )
        Row(
            modifier = Modifier
                .padding(top = 4.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            val dateText: String
            val dateColor: Color
            val dateWeight: FontWeight

            // Only the live status (2) is drawn in bold. Cancelled, postponed and scheduled events
            // all use the normal weight.
            dateWeight = if(event.Status == 2)
                FontWeight.Bold
            else
                FontWeight.Normal

            // The branch order does not matter because each branch matches one exact Status value.
            // Any unlisted value falls through to the formatted start time.
            when(event.Status) {
                2 -> {
                    dateText = "Live Now"
                    dateColor = LocalAppResources.current.greenTextColor
                }
                6 -> {
                    dateText = "Cancelled"
                    dateColor = LocalAppResources.current.redTextColor
                }
                5 -> {
                    dateText = "Postponed"
                    dateColor = LocalAppResources.current.redTextColor
                }
                else -> {
                    // The pattern puts the weekday, month, day, "@" and a 12-hour time together,
                    // for example "Sat, Mar 9 @ 7:30 PM". toString() is needed because
                    // DateFormat.format returns a CharSequence.
                    dateText = DateFormat.format(
                        "EEE, MMM d @ h:mm a",
                        event.startTime
                    )
                    .toString()

                    dateColor = MaterialTheme.colorScheme.onSecondaryContainer
                }
            }
            // The fixed 160dp width makes the match count start at the same x position in every
            // combat row, whatever the length of the date text.
            Text(
                text = dateText,
                fontSize = 14.sp,
                modifier = Modifier.width(160.dp),
                color = dateColor,
                fontWeight = dateWeight
            )
            // Gives the match count the same color as the status line: green for 2, red for 5 or
            // 6, and the default color otherwise. These rules are kept separately from the when
            // above, so a change to one has to be made in the other as well.
            val textColor: Color =
                if(event.Status == 2) {
                    LocalAppResources.current.greenTextColor
                }
                else if (event.Status == 5 ||
                         event.Status == 6
                ) {
                    LocalAppResources.current.redTextColor
                }
                else {
                    MaterialTheme.colorScheme.onSecondaryContainer
                }
            // TotalMatches is shown as it stands, so a value of 1 reads "1 matches".
            Text(
                text = "${event.TotalMatches} matches",
                modifier = Modifier.padding(
                    start = 6.dp
                ),
                fontSize = 14.sp,
                color = textColor
            )
        }
    }
}

/**
 * Shows the name, location and track name, then a date or status line that follows the same Status
 * rules as the combat cell. It has no match count and can always be tapped.
 */
@Composable
fun AutoRacingEventCell(
    event: AutoRacingEvent,
    onClick: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.primaryContainer)
            .clickable(
                onClick = onClick
            )
            .padding(6.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = event.Name,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            color = MaterialTheme.colorScheme.onPrimaryContainer
        )
        Text(
            text = event.Location,
            fontSize = 14.sp,
            modifier = Modifier.padding(
                top = 4.dp
            ),
            color = MaterialTheme.colorScheme.onSecondaryContainer
        )
        // TrackName adds a third line with the same style as the location line.
        Text(
            text = event.TrackName,
            fontSize = 14.sp,
            modifier = Modifier.padding(
                top = 4.dp
            ),
            color = MaterialTheme.colorScheme.onSecondaryContainer
        )
        Row(
            modifier = Modifier
                .padding(top = 4.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            val dateText: String
            val dateColor: Color
            val dateWeight: FontWeight

            dateWeight = if(event.Status == 2)
                FontWeight.Bold
            else
                FontWeight.Normal

            // Status 2 shows "Live Now" in green, 6 shows "Cancelled" and 5 "Postponed" in red,
            // and anything else shows the start time in the "EEE, MMM d @ h:mm a" format.
            when(event.Status) {
                2 -> {
                    dateText = "Live Now"
                    dateColor = LocalAppResources.current.greenTextColor
                }
                6 -> {
                    dateText = "Cancelled"
                    dateColor = LocalAppResources.current.redTextColor
                }
                5 -> {
                    dateText = "Postponed"
                    dateColor = LocalAppResources.current.redTextColor
                }
                else -> {
                    dateText = DateFormat.format(
                        "EEE, MMM d @ h:mm a",
                        event.startTime
                    )
                        .toString()

                    dateColor = MaterialTheme.colorScheme.onSecondaryContainer
                }
            }
            // The 160dp width matches the combat cell. Since this Text is alone in its Row, the
            // width only limits where long status text wraps.
            Text(
                text = dateText,
                fontSize = 14.sp,
                modifier = Modifier.width(160.dp),
                color = dateColor,
                fontWeight = dateWeight
            )
        }
    }
}
