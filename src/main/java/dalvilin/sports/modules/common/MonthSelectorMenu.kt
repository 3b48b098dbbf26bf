/*
 * Shows a full-width band holding a tappable card labelled with the selected month's name. Tapping
 * the card opens a dropdown that lists every entry of months and puts a check mark beside the
 * entry whose month matches selectedDate. Picking an entry passes that DateTime to onSelect and
 * closes the menu. selectedDate is only read here, so the caller must pass the new value back in
 * before the label and check mark move. The only internal state is the remembered expanded flag.
 */
package dalvilin.sports.modules.common

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import dalvilin.sports.R
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

@Composable
fun MonthSelectorMenu(
    months: List<DateTime>,
    selectedDate: DateTime,
    onSelect: (DateTime) -> Unit) {
    // Only .value ever changes: a click on the card sets it true, and both dismissal and item
    // selection set it false. remember keeps it across recompositions.
    var expanded = remember { mutableStateOf(false) }
    // "MMMM" prints the full month name in the default locale. withZoneUTC prints the instant in
    // UTC, so a DateTime at 00:30 on 1 March in a UTC+2 zone is 22:30 on 28 February UTC and is
    // labelled February. The formatter is remembered so it is built only once.
    val formatter = remember { DateTimeFormat.forPattern("MMMM").withZoneUTC() }
    Column (modifier = Modifier
        .fillMaxWidth()
        .background(MaterialTheme.colorScheme.secondaryContainer)
        .padding(start = 0.dp, top = 6.dp, end = 0.dp, bottom = 6.dp),
        horizontalAlignment = Alignment.CenterHorizontally) {
        Card (modifier = Modifier
            .clickable(onClick = { expanded.value = true }),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.tertiaryContainer)
        ) {
            Row(modifier = Modifier.padding(start=8.dp, top = 4.dp, end =8.dp, bottom =4.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically) {
                // A fixed 100dp centred width keeps the card the same size whether the month name
                // is short or long.
                Text(selectedDate.toString(formatter),
                    modifier = Modifier
                        .padding(end = 6.dp)
                        .width(100.dp),
                    color = MaterialTheme.colorScheme.onPrimaryContainer,
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center
                )

                Icon(painterResource(id = R.drawable.baseline_unfold_more_24), null)
                // The menu is composed only while the flag is set. That is why DropdownMenu always
                // receives expanded = true, with its visibility controlled by this if instead.
                if (expanded.value) {
                    DropdownMenu(
                        expanded = true,
                        onDismissRequest = { expanded.value = false },
                        modifier = Modifier
                            .width(160.dp)
                            .background(MaterialTheme.colorScheme.primaryContainer)
                    ) {
                        // index is used only to decide where dividers go.
                        months.forEachIndexed { index, m ->
                            DropdownMenuItem(
                                text = {
                                    Row(modifier = Modifier.padding(2.dp),
                                        horizontalArrangement = Arrangement.Start,
                                        verticalAlignment = Alignment.CenterVertically) {
                                        Box(
                                            modifier = Modifier
                                                .padding(end = 4.dp)
                                                .size(16.dp),
                                            contentAlignment = Alignment.TopStart,
                                        ) {
                                            // The monthOfYear properties are compared, not the
                                            // whole dates. If months spans more than one year, the
                                            // same month in different years would each show the
                                            // check.
                                            if (selectedDate.monthOfYear() == m.monthOfYear()) {
                                                Icon(
                                                    painterResource(id = R.drawable.baseline_check_black_24),
                                                    null,
                                                    modifier = Modifier.size(16.dp),
                                                    tint = MaterialTheme.colorScheme.onPrimaryContainer
                                                )
                                            }
                                        }
                                        Text(
                                            m.toString(formatter),
                                            color = MaterialTheme.colorScheme.onPrimaryContainer,
                                            fontSize = 14.sp
                                        )
                                    }
                                },
                                onClick = {
                                    onSelect(m)
                                    expanded.value = false
                                }
                            )
                            // Dividers go only between items, so none follows the last one. With
                            // an empty months list, the menu opens with no items at all.
                            if (index < months.size - 1)
                                HorizontalDivider()
                        }
                    }
                }
            }
        }
    }
}
