/*
 * Shows a dialog with a month-by-month calendar so the user can pick a day, and reports the pick
 * as a day offset from today. The visible range comes from the league's start and end dates, or
 * from 180 days either side of today when the league lacks either date. The caller owns all state:
 * it passes in the current offset and the live-events flag, and it gets changes back only through
 * onChangeOffset, onClickLiveEvents and onDismiss. Each pager page is one month, and
 * generateCalendarDates lays that month out as Sunday-first week rows.
 */
package dalvilin.sports.modules.dashboard.events

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog

import dalvilin.sportsdata.data.EventCount
import dalvilin.sportsdata.model.League

import org.joda.time.DateTime
import org.joda.time.Days
import org.joda.time.Months
import org.joda.time.format.DateTimeFormat

/**
 * Expects selectedOffset to be whole days from today's midnight, the same unit it hands back to
 * onChangeOffset. The range, the page count and the pager state are computed even when show is
 * false, so the pager state is already set up before the dialog is first opened.
 */
@Composable
fun DatePickerModal(
    show: Boolean,
    league: League?,
    selectedOffset: Int,
    eventCounts: List<EventCount> = emptyList(),
    showLiveEvents: Boolean = true,
    liveEventsSelected: Boolean = false,
    onClickLiveEvents: (() -> Unit)? = null,
    onChangeOffset: (Int) -> Unit,
    onDismiss: () -> Unit
) {
    // Determine the date range to show
    val today = DateTime().withTimeAtStartOfDay()
    val start = league?.let { l ->
        if (l.startDate != null && l.endDate != null) {
            // Both league dates must be present to use either one; a league with only a start date
            // falls back to the symmetric ±180 day window.
            DateTime(l.startDate).withTimeAtStartOfDay()
        } else {
            today.plusDays(-180)
        }
    } ?: today.plusDays(-180)
    val end = league?.let { l ->
        if (l.startDate != null && l.endDate != null) {
            DateTime(l.endDate).withTimeAtStartOfDay()
        } else {
            today.plusDays(180)
        }
    } ?: today.plusDays(180)
    // Determine the number of pages to show (one per month)
    val monthsBetween = Months.monthsBetween(
        start.withDayOfMonth(1),
        end.withDayOfMonth(1)
    ).months
    // Both ends are snapped to the first of their month before counting, so partial months still
    // get a page; for example, a range from Jan 20 to Mar 5 gives monthsBetween 2 and three pages.
    val pageCount = monthsBetween + 1

    // Compute the initial page to show based on the selected offset
    val offsetYears = Months.monthsBetween(
        start.withDayOfMonth(1),
        today.plusDays(selectedOffset).withDayOfMonth(1)
    ).months
    // Despite its name, offsetYears is a month count: the page index of the selected date's month,
    // measured from the start month. A selected date outside the range falls back to the first
    // page rather than clamping to the nearest end.
    val initialPage = if (offsetYears < 0 || offsetYears > monthsBetween) {
        0
    } else {
        offsetYears
    }

    // Remember the pager state
    val state = rememberPagerState(initialPage = initialPage, pageCount = { pageCount })

    // Must produce the same text as EventCount.date for the dot lookup to match, e.g. March 5 2024
    // prints as "3/5/2024" with no zero padding.
    val dateFormat = remember { DateTimeFormat.forPattern("M/d/yyyy") }
    val monthFormat = remember { DateTimeFormat.forPattern("MMMM YYYY") }

    // When show is false, nothing is drawn, but the remembered pager state survives, so reopening
    // the dialog keeps the last month the user scrolled to.
    if (show) {
        Dialog(
            onDismissRequest = onDismiss
        ) {
            // Show modal
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .shadow(8.dp)
                    .clip(RoundedCornerShape(6.dp))
                    .background(MaterialTheme.colorScheme.secondaryContainer)
            ) {
                Column {
                    VerticalPager(
                        state = state,
                        modifier = Modifier
                            .height(380.dp)
                            .background(MaterialTheme.colorScheme.primaryContainer),
                        contentPadding = PaddingValues(bottom = 40.dp)
                    ) { page ->
                        val date = start.withDayOfMonth(1).plusMonths(page)
                        val calendarDates = generateCalendarDates(date)
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(340.dp)
                        ) {
                            Row(
                                modifier = Modifier
                                    .padding(
                                        start = 16.dp,
                                        top = 10.dp,
                                        end = 0.dp,
                                        bottom = 10.dp
                                    ),
                                verticalAlignment = Alignment.Top
                            ) {
                                Text(
                                    text = monthFormat.print(date).uppercase(),
                                    color = MaterialTheme.colorScheme.onSecondaryContainer,
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.Bold
                                )
                            }
                            HorizontalDivider()
                            Column(
                                modifier = Modifier
                                    .padding(10.dp)
                            ) {
                                // Each week has seven entries; null entries are the padding before
                                // day 1 and after the last day, and they render as empty cells
                                // that still take their share of the row width.
                                calendarDates.forEach { week ->
                                    Row {
                                        week.forEach { day ->
                                            Box(
                                                modifier = Modifier
                                                    .weight(1f)
                                                    .height(48.dp),
                                                contentAlignment = Alignment.Center
                                            ) {
                                                if (day != null) {
                                                    val transparent = Color.Transparent
                                                    // Cells use the page's midnight-based date so they
                                                    // compare equal to today and to today plus the
                                                    // offset, which are also at the start of the day.
                                                    val thisDate = date.withDayOfMonth(day)
                                                    // When live events are selected, no day is
                                                    // highlighted, even if the offset still points at
                                                    // one.
                                                    val selected = today.plusDays(selectedOffset) == thisDate && !liveEventsSelected
                                                    // The range check is inclusive at both ends; days in
                                                    // the first and last month that fall outside
                                                    // start..end are shown but cannot be tapped.
                                                    val available = thisDate in start..end
                                                    // Scans the whole event list for every cell by
                                                    // string comparison, so a day counts as having
                                                    // events if any entry's date text matches.
                                                    val hasEvent = eventCounts.any { it.date == dateFormat.print(thisDate) }
                                                    // Selection takes priority over the today tint, so
                                                    // when today is selected it shows the primary
                                                    // colour.
                                                    val backColor = when {
                                                        selected -> MaterialTheme.colorScheme.primary
                                                        thisDate == today -> MaterialTheme.colorScheme.tertiaryContainer
                                                        else -> transparent
                                                    }
                                                    val textColor = when {
                                                        selected -> Color.White
                                                        available -> MaterialTheme.colorScheme.onPrimaryContainer
                                                        else -> MaterialTheme.colorScheme.onSecondaryContainer
                                                    }
                                                    // The dot is always laid out and only turns
                                                    // transparent when there are no events, so cell
                                                    // content does not shift between days.
                                                    val dotColor = when {
                                                        hasEvent && selected -> Color.White
                                                        hasEvent -> MaterialTheme.colorScheme.onSecondaryContainer
                                                        else -> transparent
                                                    }
                                                    Box(
                                                        modifier = Modifier
                                                            .width(36.dp)
                                                            .height(36.dp)
                                                            .clip(RoundedCornerShape(24.dp))
                                                            .background(backColor)
                                                            .clickable(enabled = available) {
                                                                // Converts the tapped date back to an offset from
                                                                // today; for example, if today is Mar 10, tapping
                                                                // Mar 13 sends 3 and tapping Mar 8 sends -2. The
                                                                // dialog then closes.
                                                                onChangeOffset(
                                                                    Days.daysBetween(
                                                                        today, thisDate
                                                                    ).days
                                                                )
                                                                onDismiss()
                                                            }
                                                    ) {
                                                        Text(
                                                            text = "$day",
                                                            modifier = Modifier.align(Alignment.Center),
                                                            color = textColor,
                                                            fontSize = 14.sp
                                                        )
                                                        Box(
                                                            modifier = Modifier
                                                                .padding(bottom = 4.dp)
                                                                .size(4.dp)
                                                                .clip(RoundedCornerShape(2.dp))
                                                                .align(Alignment.BottomCenter)
                                                                .background(dotColor)
                                                        )
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Show buttons on bottom
                    Row(
                        modifier = Modifier
                            .background(MaterialTheme.colorScheme.secondaryContainer)
                            .padding(10.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Without the live-events button, a spacer on each side of the Today
                        // button centres it; with the button, Today sits at the left and Live
                        // Events at the right.
                        if (!showLiveEvents) {
                            Spacer(modifier = Modifier.weight(1f))
                        }
                        // Resets to offset 0 and closes; it does not clear the live-events
                        // selection, so the caller decides what the reset means in that mode.
                        OutlinedButton(
                            onClick = {
                                onChangeOffset(0)
                                onDismiss()
                            },
                            modifier = Modifier
                                .width(120.dp)
                                .height(30.dp),
                            colors = ButtonDefaults.outlinedButtonColors(
                                contentColor = MaterialTheme.colorScheme.onSecondaryContainer
                            ),
                            border = BorderStroke(1.dp, MaterialTheme.colorScheme.onSecondaryContainer),
                            contentPadding = PaddingValues(0.dp)
                        ) {
                            Text("Today", fontSize = 12.sp)
                        }
                        Spacer(modifier = Modifier.weight(1f))
                        if (showLiveEvents) {
                            // The Live Events button is filled in primary when that mode is active
                            // and outlined otherwise, mirroring how a selected day is drawn.
                            val btnBackColor = if(liveEventsSelected) MaterialTheme.colorScheme.primary else Color.Transparent
                            val btnForeColor = if(liveEventsSelected) Color.White else MaterialTheme.colorScheme.primary
                            OutlinedButton(
                                onClick = {
                                    // Run click handler
                                    onClickLiveEvents?.invoke()

                                    // Dismiss
                                    onDismiss()
                                },
                                modifier = Modifier
                                    .width(120.dp)
                                    .height(30.dp),
                                colors = ButtonDefaults.outlinedButtonColors(
                                    containerColor = btnBackColor,
                                    contentColor = btnForeColor
                                ),
                                border = BorderStroke(1.dp, MaterialTheme.colorScheme.primary),
                                contentPadding = PaddingValues(0.dp)
                            ) {
                                Text("Live Events", fontSize = 12.sp)
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Builds the grid for the month containing firstDayOfMonth, which must be the first day of that
 * month because its weekday sets the leading padding. Returns rows of exactly seven entries each,
 * with day numbers or null.
 */
private fun generateCalendarDates(firstDayOfMonth: DateTime): List<List<Int?>> {
    val daysInMonth = firstDayOfMonth.dayOfMonth().maximumValue
    // Joda numbers weekdays Monday=1 to Sunday=7, so taking the value mod 7 turns Sunday into 0
    // and makes the grid start on Sunday. A month starting on a Wednesday (3) gets three leading
    // nulls.
    val firstDayOfWeek = firstDayOfMonth.dayOfWeek % 7

    val weeks = mutableListOf<List<Int?>>()
    var currentWeek = MutableList(firstDayOfWeek) { null as Int? }

    for (day in 1..daysInMonth) {
        // A row is closed and a new one started each time it reaches seven entries.
        currentWeek.add(day)
        if (currentWeek.size == 7) {
            weeks.add(currentWeek)
            currentWeek = mutableListOf()
        }
    }

    // Pads the last partial row with trailing nulls. For a 31-day month starting on Wednesday, 3 +
    // 31 = 34 cells give four full rows and a fifth holding six cells plus one null.
    if (currentWeek.isNotEmpty()) {
        while (currentWeek.size < 7) currentWeek.add(null)
        weeks.add(currentWeek)
    }

    return weeks
}
