/*
 * Shows a dropdown of conferences, one item per entry labelled with its ConferenceName. Tapping an
 * item passes that conference and its list position to onSelectConference, then calls onDismiss.
 * Whether the menu is open depends only on the caller's show flag, so the caller must clear it in
 * onDismiss for the menu to close.
 */
package dalvilin.sports.modules.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.width
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import dalvilin.sportsdata.data.Conference

@Composable
fun ConferenceMenu(show: Boolean, conferences: List<Conference>, onSelectConference: (conference: Conference, selectedIndex: Int) -> Unit, onDismiss: () -> Unit) {
    DropdownMenu(
        expanded = show,
        onDismissRequest = { onDismiss() },
        modifier = Modifier
            .width(200.dp)
            .background(MaterialTheme.colorScheme.primaryContainer)
    ) {
        // The index is the item's position in the given list, so tapping the third item reports 2.
        conferences.forEachIndexed { index, conference ->
            DropdownMenuItem(
                text = { Text(text = conference.ConferenceName, fontSize = 14.sp) },
                onClick = {
                    onSelectConference.invoke(conference, index)
                    onDismiss()
                })
        }
    }
}
