/*
 * Builds one compact tennis result card from a TennisMatch: the status code picks the header text,
 * its colour, a serve or winner icon and whether live game scores appear, and each set becomes a
 * pair of TennisSet entries with bold flags. TennisPostMatchItem works out all of these first and
 * then lays out a header row and two TeamRow calls, one per player. The header's set numbers and
 * each TeamRow's set scores use the same 140dp row with 28dp cells, so set numbers line up over
 * the scores. Five cells fill that row exactly.
 */
package dalvilin.sports.modules.dashboard.events.group

import android.text.format.DateFormat
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bumptech.glide.integration.compose.GlideImage
import dalvilin.sports.R
import dalvilin.sports.theme.LocalAppResources
import dalvilin.sportsdata.model.TennisMatch
import dalvilin.sportsdata.utilities.Functions
import dalvilin.sportslib.common.ui.AutoResizeText

@Composable
fun TennisPostMatchItem(match: TennisMatch, shouldDisplayDate: Boolean) {
    // Starts at the primary tint and is only changed to green in the live, delayed or to-finish
    // branch. It is shared by both players' indicator icons.
    var indicatorLogoTint = LocalAppResources.current.primaryTintColor

    var licenseColor = MaterialTheme.colorScheme.onSecondaryContainer
    // Stays empty for status 1 and for any status not handled below, so the header then shows only
    // set numbers.
    var matchTime = ""
    // At most one side gets an icon: a tennis ball for the server while in play, or a checkmark
    // for the winner once finished. Codes other than 1 or 2 leave both sides without one.
    var team1CenterIndicatorLogo: Int? = null
    var team2CenterIndicatorLogo: Int? = null
    var team1GameScore: String? = null
    var team2GameScore: String? = null

    // Filled in set order, so index i in both lists is the same set, and position i lines up under
    // header number i + 1.
    var team1SetList: ArrayList<TennisSet> = arrayListOf()
    var team2SetList: ArrayList<TennisSet> = arrayListOf()

    when (match.Status) {
        1 -> {
            licenseColor = MaterialTheme.colorScheme.onSecondaryContainer
        }
        // Live, delayed or still to be finished
        2, 4, 7 -> {
            // For status 7 the start time is shown as hour, minute and AM/PM followed by "(to
            // finish)", because play has not restarted yet.
            matchTime = when (match.Status) {
                2 -> "Live"
                4 -> "Delayed"
                else -> "%s (to finish)".format(DateFormat.format("h:mm a", match.startTime))
            }
            // Only a truly live match (status 2) turns the header green. Delayed and to-finish
            // matches keep the neutral colour but still show game scores and the serve icon.
            licenseColor = if (match.Status == 2) LocalAppResources.current.greenTextColor else MaterialTheme.colorScheme.onSecondaryContainer

            // Game scores are copied only in this branch and stay null otherwise, so TeamRow
            // leaves the game score slot empty for upcoming or finished matches.
            team1GameScore = match.Player1GameScore
            team2GameScore = match.Player2GameScore

            if (match.ServingCode == 1) {
                team1CenterIndicatorLogo = R.drawable.ic_sport_tennis
            } else if (match.ServingCode == 2) {
                team2CenterIndicatorLogo = R.drawable.ic_sport_tennis
            }
            indicatorLogoTint = LocalAppResources.current.greenTextColor
        }
        // Finished
        3 -> {
            // SubStatus 1 and 2 mark a retirement or a walkover. Any other value reads as a plain
            // final.
            val gameState = when (match.SubStatus) {
                1 -> "Final (retired)"
                2 -> "Walkover"
                else -> "Final"
            }
            // With shouldDisplayDate the abbreviated month and day are put in front, for example
            // "<month> <day> - Walkover". Without it only the state text is shown.
            matchTime = if (shouldDisplayDate) {
                "%s - %s".format(DateFormat.format("MMM d", match.startTime), gameState)
            } else {
                gameState
            }

            licenseColor = MaterialTheme.colorScheme.onSecondaryContainer
            if (match.WinnerCode == 1) {
                team1CenterIndicatorLogo = R.drawable.ic_checkmark
            } else if (match.WinnerCode == 2) {
                team2CenterIndicatorLogo = R.drawable.ic_checkmark
            }
            indicatorLogoTint = LocalAppResources.current.primaryTintColor
        }
    }

    // A set is bold for the player with the higher game count, or, with equal game counts, the
    // higher sub-score. When both are equal, neither side is bold. Null Sets leaves both lists empty.
    match.Sets?.forEach {
        // The sub-score is shown as text only when present. The bold test compares the getter
        // values rather than the nullable fields.
        team1SetList.add(TennisSet(score = it.Player1Score, subScore = it.Player1SubScore?.toString(), isBold = it.Player1Score > it.Player2Score || (it.Player1Score == it.Player2Score && it.getPlayer1SubScore() > it.getPlayer2SubScore())))
        team2SetList.add(TennisSet(score = it.Player2Score, subScore = it.Player2SubScore?.toString(), isBold = it.Player2Score > it.Player1Score || (it.Player2Score == it.Player1Score && it.getPlayer2SubScore() > it.getPlayer1SubScore())))
    }
    // A first name is cut to its first letter plus a period, so "Anna" and "Berg" become "A.
    // Berg". With no first name only the last name is used.
    val team1Name = if (match.Player1AFirstName != null) "%s. %s".format(match.Player1AFirstName[0], match.Player1ALastName) else match.Player1ALastName
    val team2Name = if (match.Player2AFirstName != null) "%s. %s".format(match.Player2AFirstName[0], match.Player2ALastName) else match.Player2ALastName

    // Drives how many numbered columns the header shows, so the header and the score cells below
    // always have the same count.
    val setCount = match.Sets?.size ?: 0

    Column {
        Row {
            Text(
                text = matchTime,
                modifier = Modifier
                    .padding(start = 16.dp)
                    .weight(1f),
                color = licenseColor,
                fontSize = 15.sp,
            )

            Row(
                modifier = Modifier
                    .width(140.dp)
            ) {
                // Labels run from 1 to setCount. When there are no sets the range is empty and the
                // header shows only the status text.
                for (index in 1..setCount) {
                    Text(
                        text = index.toString(),
                        modifier = Modifier.width(28.dp),
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center,
                        color = MaterialTheme.colorScheme.onSecondaryContainer

                    )
                }
            }
        }
        Row(
            modifier = Modifier.padding(top = 4.dp),
        ) {
            // Both players use the same indicator tint. Only the icon itself differs between the
            // two rows.
            TeamRow(
                countryID = match.Player1ACountryID,
                playerName = team1Name!!,
                gameScore = team1GameScore,
                indicatorLogo = team1CenterIndicatorLogo,
                indicatorLogoTint = indicatorLogoTint,
                sets = team1SetList
            )
        }
        Row(
            modifier = Modifier.padding(top = 4.dp),
        ) {
            TeamRow(
                countryID = match.Player2ACountryID,
                playerName = team2Name!!,
                gameScore = team2GameScore,
                indicatorLogo = team2CenterIndicatorLogo,
                indicatorLogoTint = indicatorLogoTint,
                sets = team2SetList
            )
        }
    }
}

/**
 * Draws one player line from left to right: indicator, country flag, name, game score, then set
 * cells. Each slot keeps a fixed width even when empty, so the two player lines stay lined up with
 * each other and with the header.
 */
@Composable
private fun TeamRow(countryID: Int?, playerName: String, gameScore: String?, indicatorLogo: Int?, indicatorLogoTint: Color, sets: List<TennisSet>) {
    val textColor = MaterialTheme.colorScheme.onPrimaryContainer

    Row(
        verticalAlignment = Alignment.CenterVertically
    ) {
        // This 16dp box is always laid out, even with no icon, so player names do not shift
        // between the serving and non-serving rows.
        Box(
            modifier = Modifier
                .width(16.dp)
                .height(16.dp),
        ) {
            indicatorLogo?.let {
                Image(painter = painterResource(it), null, colorFilter = ColorFilter.tint(indicatorLogoTint))
            }
        }
        Box(
            modifier = Modifier
                .width(24.dp)
                .height(20.dp)
                .clip(RoundedCornerShape(2.dp))
        ) {
            // The flag image is loaded through Glide from the model that Functions.getCountryLogo
            // gives for this country ID. With a null ID the 24x20dp box stays blank.
            countryID?.let {
                GlideImage(
                    model = Functions.getCountryLogo(
                        LocalContext.current,
                        it
                    ),
                    null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
            }
        }
        // Takes all width left after the fixed slots. Long names are ellipsized on a single line.
        AutoResizeText(
            text = playerName,
            modifier = Modifier
                .weight(1f)
                .padding(start = 10.dp),
            color = textColor,
            fontSize = 16.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        // The 40dp box stays in the layout when gameScore is null, so set columns keep the same
        // position for live and finished matches.
        Box(modifier = Modifier
            .padding(start = 4.dp, end = 4.dp)
            .width(40.dp)) {
            gameScore?.let {
                Text(
                    text = gameScore,
                    modifier = Modifier.width(40.dp),
                    color = LocalAppResources.current.greenTextColor,
                    fontSize = 17.sp,
                    textAlign = TextAlign.Center
                )
            }
        }

        // Must match the header's 140dp width and 28dp cells, or the set numbers would no longer
        // sit above their scores.
        Row(
            modifier = Modifier
                .width(140.dp)
        ) {
            for (set in sets) {
                Box(
                    modifier = Modifier
                        .width(28.dp),
                    contentAlignment = Alignment.TopCenter
                ) {
                    Row {
                        Text(
                            text = set.score.toString(),
                            modifier = Modifier
                                .padding(top = 2.dp),
                            fontSize = 16.sp,
                            color = textColor,
                            fontWeight = if (set.isBold) FontWeight.Bold else FontWeight.Normal
                        )
                        // Drawn smaller and shifted up 4dp beside the game count, like a
                        // superscript. A null sub-score becomes an empty string, so the cell keeps
                        // its shape.
                        Text(
                            text = set.subScore ?: "",
                            modifier = Modifier
                                .offset(y = -4.dp),
                            fontSize = 12.sp,
                            color = textColor,
                            fontWeight = if (set.isBold) FontWeight.Bold else FontWeight.Normal
                        )
                    }
                }

            }
        }
    }
}
