/*
 * Draws one tennis match as a full-width row whose tap and long press go to the caller's lambdas.
 * The match's Status picks the pre-match or post-match layout, and a small alert icon sits in the
 * top-right corner whenever alertsCount is not zero.
 */
package dalvilin.sports.modules.dashboard.events.group

import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.Image
import dalvilin.sports.R
import dalvilin.sportsdata.model.TennisMatch

@Composable
fun TennisMatchItem(
    match: TennisMatch,
    shouldDisplayDate: Boolean,
    alertsCount: Int,
    onClick: () -> Unit,
    onLongClick: () -> Unit
) = Box(
    modifier = Modifier
        .fillMaxWidth()
        .combinedClickable(onLongClick = onLongClick, onClick = onClick)
        .padding(6.dp)
) {
    // Statuses 1, 5 and 6 use the pre-match layout, everything else the post-match one
    if (match.Status == 1 || match.Status == 5 || match.Status == 6) {
        // shouldDisplayDate passes through unchanged to whichever layout is chosen.
        TennisPreMatchItem(match, shouldDisplayDate)
    } else {
        TennisPostMatchItem(match, shouldDisplayDate)
    }
    // Drawn after the layout, so in the Box the icon stacks over it; the count's value itself is
    // never shown.
    if (alertsCount != 0) {
        Image(painterResource(id = R.drawable.alert_icon),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(
                    start = 0.dp,
                    top = 4.dp,
                    end = 4.dp,
                    bottom = 0.dp
                )
                .width(16.dp)
                .height(16.dp)
        )
    }
}
