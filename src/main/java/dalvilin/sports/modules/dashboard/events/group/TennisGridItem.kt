/*
 * Draws one tennis match as a clickable card in a grid. The composable first turns the match's
 * numeric Status, SubStatus, ServingCode and WinnerCode into local display values: texts, colors,
 * icon ids and a flag for the stats row. It then lays out a card that reads only those values and
 * the match fields. Player 1 fills the top row, aligned to the start, and player 2 fills the
 * second row, aligned to the end. Each player row has a flag loaded through Glide and may have a
 * tinted icon. Below the players come a centered status line, a score row, a sets/games/points row
 * and a lower caption, each drawn only when its value was set.
 */
package dalvilin.sports.modules.dashboard.events.group

import android.text.format.DateFormat
import androidx.compose.foundation.Image
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bumptech.glide.integration.compose.GlideImage
import java.util.Locale
import dalvilin.sports.R
import dalvilin.sports.theme.LocalAppResources
import dalvilin.sportsdata.model.TennisMatch
import dalvilin.sportsdata.utilities.Functions

@Composable
fun TennisGridItem(match: TennisMatch, onClick: () -> Unit, onLongClick: () -> Unit) {

    // The primary icon belongs to player 1 (top row) and the secondary icon to player 2. Both
    // icons share one tint, and an icon is drawn only when its id and the tint are both non-null.
    var primaryIconId: Int? = null
    var secondaryIconId: Int? = null
    var iconTintColor: Color? = null
    // Both text colors default to onPrimaryContainer. Only Status 2 (green lower text) and
    // Statuses 5 and 6 (red status text) change them.
    var lowerTextColor = MaterialTheme.colorScheme.onPrimaryContainer
    var statusTextStr: String? = null
    var statusTextColor = MaterialTheme.colorScheme.onPrimaryContainer
    var scoreTextStr: String? = null
    var walkoverTextStr: String? = null
    var lowerTextStr: String? = null
    var showStatsRow = false

    // A Status that matches no branch leaves every value at its default, so the card shows just
    // the names and flags.
    when (match.Status) {
        1 -> {
            // The TBD flag takes priority over a known start time. If there is neither,
            // statusTextStr stays null and no status line appears.
            if (match.StartTimeTBD) {
                statusTextStr = "TBD"
            } else if (match.startTime != null) {
                // With the "h:mm a" pattern, a start time of 19:05 reads like "7:05 PM".
                statusTextStr = DateFormat.format("h:mm a", match.startTime).toString()
            }
        }
        // Statuses 2, 4 and 7 all show the stats row and the serving icon. The inner when only
        // chooses the lower caption.
        2,4,7 -> {
            showStatsRow = true
            when (match.Status) {
                2 -> {
                    lowerTextStr = "Live"
                    lowerTextColor = LocalAppResources.current.greenTextColor
                }
                4 -> lowerTextStr = "Delayed"
                else -> lowerTextStr = if (match.StartTimeTBD || match.startTime == null) "TBD (to finish)" else String.format("%s (to finish)", DateFormat.format("h:mm a", match.startTime))
            }
            // ServingCode 1 puts the tennis icon next to player 1 and ServingCode 2 next to player
            // 2. Any other value shows no icon.
            if (match.ServingCode == 1) {
                primaryIconId = R.drawable.ic_sport_tennis
                iconTintColor = LocalAppResources.current.greenTextColor
            } else if (match.ServingCode == 2) {
                secondaryIconId = R.drawable.ic_sport_tennis
                iconTintColor = LocalAppResources.current.greenTextColor
            }
        }
        // For a finished match, SubStatus 1 shows the set score plus "(retired)". SubStatus 2
        // shows only "walkover" with no score. Any other SubStatus shows just the score, for
        // example 2 and 1 sets won gives "2 - 1". Locale.US keeps the digits ASCII.
        3 -> {
            when (match.SubStatus) {
                1 -> {
                    scoreTextStr = String.format(Locale.US, "%d - %d", match.Player1SetsWon, match.Player2SetsWon)
                    walkoverTextStr = "(retired)"
                }
            2 -> walkoverTextStr = "walkover"
                else -> scoreTextStr = String.format(Locale.US, "%d - %d", match.Player1SetsWon, match.Player2SetsWon)
            }

            // WinnerCode 1 or 2 puts a check mark beside that player, tinted with
            // primaryTintColor. Any other value shows no check.
            if (match.WinnerCode == 1) {
                primaryIconId = R.drawable.baseline_check_black_24
                iconTintColor = LocalAppResources.current.primaryTintColor
            } else if (match.WinnerCode == 2) {
                secondaryIconId = R.drawable.baseline_check_black_24
                iconTintColor = LocalAppResources.current.primaryTintColor
            }
        }
        // Only 5 and 6 reach this branch, so the inner when covers every case that gets here.
        5,6 -> {
            statusTextColor = LocalAppResources.current.redTextColor
            when (match.Status) {
                5 -> statusTextStr = "Postponed"
                6 -> statusTextStr = "Cancelled"
            }
        }
    }

    Card(colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.primaryContainer)) {

        // The click modifier comes before padding, so taps on the 6dp padding also trigger onClick
        // and onLongClick.
        Column(modifier = Modifier
            .combinedClickable(
                onClick = { onClick() },
                onLongClick = { onLongClick() }
            )
            .padding(6.dp)
        ) {
            // Player 1 row, in order: flag, name, icon. Weight with fill=false lets a long name
            // shrink and ellipsize so the icon stays visible, while a short name takes only its
            // own width and the icon sits right after it.
            Row(verticalAlignment = Alignment.CenterVertically) {
                // country logo and last name
                Box(modifier = Modifier.width(16.dp).height(12.dp).clip(RoundedCornerShape(2.dp))) {
                    // The flag box keeps its 16x12 size even without a country id, so names stay
                    // lined up across cards.
                    if (match.Player1ACountryID != null) {
                        val context = LocalContext.current
                        GlideImage(
                            contentScale = ContentScale.Crop,
                            modifier = Modifier.fillMaxSize(),
                            model = Functions.getCountryLogo(context, match.Player1ACountryID),
                            contentDescription = null,
                        )
                    }
                }
                Text(
                    modifier = Modifier
                        .padding(start = 6.dp)
                        .weight(weight = 1f, fill = false),
                    text = match.Player1ALastName,
                    color = MaterialTheme.colorScheme.onPrimaryContainer,
                    fontSize = 15.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                if (primaryIconId != null && iconTintColor != null) {
                    Image(
                        modifier = Modifier.padding(start = 4.dp).width(12.dp).height(12.dp),
                        painter = painterResource(id = primaryIconId),
                        contentDescription = null,
                        colorFilter = ColorFilter.tint(iconTintColor)
                    )
                }
            }
            // Player 2 row mirrors the first. A weight-1 spacer pushes the inner row to the end,
            // where it shows icon, name, flag.
            Row(verticalAlignment = Alignment.Top) {
                Spacer(modifier = Modifier.weight(1f))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    if (secondaryIconId != null && iconTintColor != null) {
                        Image(
                            modifier = Modifier.padding(end = 4.dp).width(12.dp).height(12.dp),
                            painter = painterResource(id = secondaryIconId),
                            contentDescription = null,
                            colorFilter = ColorFilter.tint(iconTintColor)
                        )
                    }
                    Text(
                        modifier = Modifier.weight(weight = 1f, fill = false),
                        text = match.Player2ALastName,
                        color = MaterialTheme.colorScheme.onPrimaryContainer,
                        fontSize = 15.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    Box(modifier = Modifier
                        .padding(start = 6.dp)
                        .width(16.dp).height(12.dp)
                        .clip(RoundedCornerShape(2.dp))) {
                        if (match.Player2ACountryID != null) {
                            val context = LocalContext.current
                            GlideImage(
                                contentScale = ContentScale.Crop,
                                modifier = Modifier.fillMaxSize(),
                                model = Functions.getCountryLogo(context, match.Player2ACountryID),
                                contentDescription = null,
                            )
                        }
                    }
                }
            }
            // Only Statuses 1, 5 and 6 set this line: start time, TBD, Postponed or Cancelled.
            if (statusTextStr != null) {
                Text(
                    modifier = Modifier.padding(top = 20.dp).fillMaxWidth(),
                    text = statusTextStr,
                    color = statusTextColor,
                    fontSize = 15.sp,
                    textAlign = TextAlign.Center
                )
            }
            // Two equal-weight spacers center the score and the walkover text. When both are
            // present (a retirement), the two texts sit side by side with no gap between them.
            if (scoreTextStr != null || walkoverTextStr != null) {
                Row(modifier = Modifier.padding(top = 10.dp), verticalAlignment = Alignment.Top) {
                    Spacer(modifier = Modifier.weight(1f))
                    if (scoreTextStr != null) {
                        Text(
                            text = scoreTextStr,
                            color = MaterialTheme.colorScheme.onPrimaryContainer,
                            fontSize = 20.sp,
                        )
                    }
                    if (walkoverTextStr != null) {
                        Text(
                            text = walkoverTextStr,
                            color = MaterialTheme.colorScheme.onSecondaryContainer,
                            fontSize = 14.sp,
                        )
                    }
                    // balance with first spacer
                    Spacer(modifier = Modifier.weight(1f))
                }
            }
            if (showStatsRow) {
                // currentSet is the number of sets won so far, which is used as the index of the
                // set in play. Example: sets 1-1 give currentSet 2, so the games are read only if
                // Sets holds exactly 3 entries, taken from the last one. Otherwise games stay
                // "0-0" and points stay empty.
                var currentSet = match.Player1SetsWon + match.Player2SetsWon
                var setsTxt = "" + match.Player1SetsWon + "-" + match.Player2SetsWon
                var gamesTxt = "0-0"
                var pointsTxt = ""
                if (match.Sets != null && match.Sets.size == currentSet + 1) {
                    var currentSetData = match.Sets.last()
                    gamesTxt = "" + currentSetData.Player1Score + "-" + currentSetData.Player2Score
                    // Points appear only when both game scores are non-null, and only inside the
                    // same Sets size check.
                    if (match.Player1GameScore != null && match.Player2GameScore != null) {
                        pointsTxt = "" + match.Player1GameScore + "-" + match.Player2GameScore
                    }
                }
                // Three equal-weight columns split the width evenly for sets, games and points,
                // each with a small label above its value.
                Row(modifier = Modifier.padding(top = 6.dp), verticalAlignment = Alignment.Top) {
                    Column(modifier = Modifier.fillMaxWidth().weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(
                            text = "sets",
                            color = MaterialTheme.colorScheme.onSecondaryContainer,
                            fontSize = 12.sp,
                        )
                        Text(
                            text = setsTxt,
                            color = MaterialTheme.colorScheme.onPrimaryContainer,
                            fontSize = 16.sp,
                        )
                    }
                    Column(modifier = Modifier.fillMaxWidth().weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(
                            text = "gms",
                            color = MaterialTheme.colorScheme.onSecondaryContainer,
                            fontSize = 12.sp,
                        )
                        Text(
                            text = gamesTxt,
                            color = MaterialTheme.colorScheme.onPrimaryContainer,
                            fontSize = 16.sp,
                        )
                    }
                    Column(modifier = Modifier.fillMaxWidth().weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(
                            text = "pts",
                            color = MaterialTheme.colorScheme.onSecondaryContainer,
                            fontSize = 12.sp,
                        )
                        Text(
                            text = pointsTxt,
                            color = MaterialTheme.colorScheme.onPrimaryContainer,
                            fontSize = 16.sp,
                        )
                    }
                }
            }
            // This caption comes last and is set only for Statuses 2, 4 and 7: Live in green,
            // Delayed, or the to-finish time.
            if (lowerTextStr != null) {
                Text(
                    modifier = Modifier.padding(top = 6.dp).fillMaxWidth(),
                    text = lowerTextStr,
                    color = lowerTextColor,
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center
                )
            }
        }
    }

}
