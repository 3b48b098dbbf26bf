/*
 * Builds one pre-game baseball cell from a Game. BaseballPreGameItem first derives a status label
 * from game.Status; for status 1 it may also derive line and over/under strings. It then draws
 * away and home team rows beside that label, each through the private TeamRow helper, which loads
 * the team logo by ID and shows name, record and starting pitcher. A second row of line, O/U and a
 * clickable featured-pick image is added only when at least one of them applies. No state is kept:
 * every string is recomputed from the arguments on each recomposition.
 */
package dalvilin.sports.modules.dashboard.events.group

import android.text.format.DateFormat
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import dalvilin.sports.theme.LocalAppResources
import dalvilin.sportsdata.model.Game
import dalvilin.sportsdata.utilities.Functions
import java.util.Locale

/**
 * useDetailedGameCell gates the betting texts and useDecimalOdds only reaches getLineText, while
 * hasFeaturedPick alone is enough to show the bottom row, even for a postponed game.
 */
@Composable
fun BaseballPreGameItem(
    game: Game,
    useDetailedGameCell: Boolean,
    useDecimalOdds: Boolean,
    hasFeaturedPick: Boolean,
    onClickInsideEdgeButton: () -> Unit,
) {
    // Any status other than 1, 5 or 6 leaves this empty, so the 80 dp label is still laid out but
    // blank, and the team column keeps the same width.
    var statusText = ""
    // Both odds strings stay null unless the scheduled branch fills them; null is what hides each
    // label and value pair further down.
    var lineText: String? = null
    var overUnderText: String? = null

    // 1 = scheduled, 5 = postponed, 6 = cancelled
    when (game.Status) {
        1 -> {
            // Only an explicit true gives "TBD"; a null or false flag falls through to the clock
            // format, e.g. a 19:05 start renders as "7:05 PM" with the h:mm a pattern.
            statusText = if (game.StartTimeTBD == true) "TBD"
                    else DateFormat.format("h:mm a", game.startTime).toString()
            // Odds need both a Favorite and the detailed cell, and O/U further needs OverUnder, so
            // the line can appear without O/U but O/U never appears without the line.
            if (game.Favorite != null && useDetailedGameCell) {
                lineText = game.getLineText(false, useDecimalOdds)
                if (game.OverUnder != null) overUnderText = game.getOverUnderText(false)
            }
        }
        // Postponed and cancelled games compute no odds, so their bottom row can only come from
        // hasFeaturedPick.
        5 -> statusText = "postponed"
        6 -> statusText = "cancelled"
    }

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The team column takes weight 1f, so the status label always keeps its fixed 80 dp plus
        // 16 dp end padding on the right.
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Teams + pitchers column
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Away team row
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // Records use Locale.US so digits stay ASCII on any device, e.g. 10 wins and 5
                    // losses gives "10-5". The pitcher line is chosen by the pitcher ID, not the
                    // name, and missing wins or losses count as 0, giving "Name (0-0)"; with no ID
                    // it is "-".
                    TeamRow(
                        teamID = game.AwayTeamID,
                        teamName = game.AwayTeamName,
                        teamRecord = String.format(Locale.US, "%d-%d", game.AwayTeamWins, game.AwayTeamLosses),
                        pitcherText = if (game.AwayStartingPitcherID != null)
                            String.format(
                                Locale.US,
                                "%s (%d-%d)",
                                game.AwayStartingPitcherName,
                                game.AwayStartingPitcherWins ?: 0,
                                game.AwayStartingPitcherLosses ?: 0
                            )
                        else "-"
                    )
                }
                // Home team row
                Row(
                    modifier = Modifier.padding(top = 4.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // Same formatting as the away row, placed 4 dp below it.
                    TeamRow(
                        teamID = game.HomeTeamID,
                        teamName = game.HomeTeamName,
                        teamRecord = String.format(Locale.US, "%d-%d", game.HomeTeamWins, game.HomeTeamLosses),
                        pitcherText = if (game.HomeStartingPitcherID != null)
                            String.format(
                                Locale.US,
                                "%s (%d-%d)",
                                game.HomeStartingPitcherName,
                                game.HomeStartingPitcherWins ?: 0,
                                game.HomeStartingPitcherLosses ?: 0
                            )
                        else "-"
                    )
                }
            }

            // Status text
            Text(
                text = statusText,
                modifier = Modifier
                    .padding(end = 16.dp)
                    .width(80.dp),
                color = MaterialTheme.colorScheme.onPrimaryContainer,
                fontSize = 14.sp,
                textAlign = TextAlign.Center
            )
        }

        // Line/OU/EdgeButton row (conditional visibility)
        if (lineText != null || overUnderText != null || hasFeaturedPick) {
            // When only hasFeaturedPick is true, this row holds just the image at its start.
            Row(
                modifier = Modifier.padding(top = 10.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Line
                if (lineText != null) {
                    Text(
                        text = "line:",
                        color = MaterialTheme.colorScheme.onSecondaryContainer,
                        fontSize = 14.sp
                    )
                    // The fixed 80 dp width makes the O/U label start at the same x position
                    // across cells, whatever the length of the line text.
                    Text(
                        text = lineText,
                        modifier = Modifier
                            .padding(start = 6.dp)
                            .width(80.dp),
                        color = MaterialTheme.colorScheme.onPrimaryContainer,
                        fontSize = 14.sp
                    )
                }

                // Over/Under
                if (overUnderText != null) {
                    Text(
                        text = "O/U:",
                        color = MaterialTheme.colorScheme.onSecondaryContainer,
                        fontSize = 14.sp
                    )
                    Text(
                        text = overUnderText,
                        modifier = Modifier.padding(start = 6.dp),
                        color = MaterialTheme.colorScheme.onPrimaryContainer,
                        fontSize = 14.sp
                    )
                }

                // Edge button (conditional)
                if (hasFeaturedPick) {
                    // The drawable ID comes from the LocalAppResources composition local rather
                    // than a fixed resource reference.
                    val appResources = LocalAppResources.current
                    // Only this 24 dp image is clickable; tapping it invokes the caller's
                    // onClickInsideEdgeButton and nothing else in the cell.
                    Image(
                        painter = painterResource(appResources.insideEdgeReasonsLogo),
                        contentDescription = null,
                        modifier = Modifier
                            .width(24.dp)
                            .height(24.dp)
                            .clickable { onClickInsideEdgeButton() }
                    )
                }
            }
        }
    }
}

/**
 * Opts in because GlideImage is an experimental Glide Compose API. Puts logo, name and record on
 * one line, then indents the pitcher 32 dp, close to the 20 dp logo plus 10 dp name padding, so it
 * sits roughly under the name.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
private fun TeamRow(
    teamID: Int,
    teamName: String,
    teamRecord: String,
    pitcherText: String
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Team logo
            val context = LocalContext.current
            // The URL is rebuilt from the context and team ID on every recomposition, and
            // GlideImage loads it into a fixed 20 dp square, so the row height does not depend on
            // the image size.
            val teamLogoUrl = Functions.getTeamLogoFullUrl(context, teamID)
            GlideImage(
                model = teamLogoUrl,
                contentDescription = null,
                modifier = Modifier
                    .width(20.dp)
                    .height(20.dp)
            )

            // Team name
            Text(
                text = teamName,
                modifier = Modifier
                    .padding(start = 10.dp, end = 16.dp),
                color = MaterialTheme.colorScheme.onPrimaryContainer,
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal
            )

            // Record
            Text(
                text = teamRecord,
                fontSize = 14.sp
            )
        }

        // Pitcher
        Text(
            text = pitcherText,
            modifier = Modifier.padding(start = 32.dp),
            color = MaterialTheme.colorScheme.onSecondaryContainer,
            fontSize = 13.sp,
            fontStyle = FontStyle.Italic
        )
    }
}
