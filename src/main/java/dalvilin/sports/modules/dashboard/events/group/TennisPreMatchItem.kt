/*
 * Builds the content for a tennis match that is not under way. TennisPreMatchItem derives one
 * status line from the match status, the TBD flag and the start time, and shortens each player's
 * name. It then draws two PlayerRow lines, each pairing a flag loaded with Glide from the country
 * ID with a single-line name. shouldDisplayDate decides whether the month and day come before the
 * time.
 */
package dalvilin.sports.modules.dashboard.events.group

import android.text.format.DateFormat
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import dalvilin.sportsdata.model.TennisMatch
import dalvilin.sportslib.common.ui.AutoResizeText

/**
 * A match not yet played (status 1), postponed (5) or cancelled (6): the start time or status,
 * then one row per player with the country flag.
 */
@Composable
fun TennisPreMatchItem(match: TennisMatch, shouldDisplayDate: Boolean) {
    // Status 5 and 6 override any time, even a TBD start. Otherwise a TBD start shows the month
    // and day followed by " - TBD", or plain "TBD" without the date. A known start shows month,
    // day and time, or only the time such as "7:30 PM".
    val statusText = when (match.Status) {
        5 -> "PPD"
        6 -> "CNCL"
        else -> when {
            match.StartTimeTBD -> if (shouldDisplayDate) "%s - TBD".format(DateFormat.format("MMM d", match.startTime)) else "TBD"
            shouldDisplayDate -> DateFormat.format("MMM d, h:mm a", match.startTime).toString()
            else -> DateFormat.format("h:mm a", match.startTime).toString()
        }
    }
    // A non-null first name contributes its first character and a period, so "Xy" and "Zed" give
    // "X. Zed". A null first name leaves only the last name, which can itself be null; the
    // PlayerRow calls below turn that into "".
    val player1Name = if (match.Player1AFirstName != null) "%s. %s".format(match.Player1AFirstName[0], match.Player1ALastName) else match.Player1ALastName
    val player2Name = if (match.Player2AFirstName != null) "%s. %s".format(match.Player2AFirstName[0], match.Player2ALastName) else match.Player2ALastName

    Column {
        Text(
            text = statusText,
            modifier = Modifier.padding(start = 16.dp),
            color = MaterialTheme.colorScheme.onSecondaryContainer,
            fontSize = 15.sp,
        )
        // Both rows are always drawn, so a missing player shows a flag slot with empty text.
        PlayerRow(match.Player1ACountryID, player1Name ?: "")
        PlayerRow(match.Player2ACountryID, player2Name ?: "")
    }
}

@OptIn(ExperimentalGlideComposeApi::class)
@Composable
private fun PlayerRow(countryID: Int?, playerName: String) {
    Row(
        modifier = Modifier.padding(top = 4.dp, start = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The flag slot is a fixed 24x20dp box clipped to rounded corners even without an image,
        // so names stay aligned whether or not a flag loads.
        Box(
            modifier = Modifier
                .width(24.dp)
                .height(20.dp)
                .clip(RoundedCornerShape(2.dp))
        ) {
            // With no country ID no image is requested, but the empty box still takes its space.
            countryID?.let {
                GlideImage(
                    model = dalvilin.sportsdata.utilities.Functions.getCountryLogo(LocalContext.current, it),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
            }
        }
        // The name is limited to one line and ellipsized when it does not fit.
        AutoResizeText(
            text = playerName,
            modifier = Modifier.padding(start = 10.dp),
            color = MaterialTheme.colorScheme.onPrimaryContainer,
            fontSize = 16.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}
