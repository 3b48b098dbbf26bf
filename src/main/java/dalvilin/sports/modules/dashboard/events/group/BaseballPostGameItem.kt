/*
 * Renders a finished baseball game as a compact card: an away-over-home score block beside the
 * period text, then a strip of pitcher decisions for the winning, losing and, when present, save
 * pitcher. BaseballPostGameItem reads every value from one Game and hands each team line to
 * TeamRow, with a bold flag from a strict score comparison. TeamRow builds the logo URL through
 * Functions using the current Context and loads it with Glide. No state is kept, so each
 * recomposition rebuilds all text from the Game.
 */
package dalvilin.sports.modules.dashboard.events.group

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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bumptech.glide.integration.compose.GlideImage
import java.util.Locale
import dalvilin.sportsdata.model.Game
import dalvilin.sportsdata.utilities.Functions
import dalvilin.sportslib.common.ui.AutoResizeText

@Composable
fun BaseballPostGameItem(game: Game) {
    Column(Modifier, Arrangement.Top, Alignment.Start) {
        Row(Modifier, Arrangement.Start, Alignment.CenterVertically) {
            // weight(1f) gives the team block all width left over after the fixed 60dp period
            // column, which keeps the period pinned to the right edge.
            Column(Modifier.weight(1f), Arrangement.Top, Alignment.Start) {
                Row(Modifier, Arrangement.Start, Alignment.Top) {
                    // The comparison is strict, so a tie bolds neither name: 3-3 leaves both rows
                    // normal, while 5-2 bolds only the away team.
                    TeamRow(game.AwayTeamID, game.AwayTeamName, game.AwayScore, game.AwayScore > game.HomeScore)
                }
                Row(Modifier.padding(top = 4.dp), Arrangement.Start, Alignment.Top) {
                    TeamRow(game.HomeTeamID, game.HomeTeamName, game.HomeScore, game.HomeScore > game.AwayScore)
                }
            }
            // A null Period shows as an empty string, but the fixed width still reserves the
            // column so the scores line up across cards.
            Text(text = game.Period ?: "",
                 modifier = Modifier.width(60.dp),
                 color = MaterialTheme.colorScheme.onPrimaryContainer,
                 fontSize = 16.sp,
                 textAlign = TextAlign.Center)
        }
        Row(Modifier.padding(start = 10.dp, top=10.dp), Arrangement.Start, Alignment.CenterVertically) {
            // The fixed width makes the save column start at the same offset whatever the pitcher
            // names' length.
            Column(Modifier.width(164.dp), Arrangement.Top, Alignment.Start) {
                Row(Modifier, Arrangement.Start, Alignment.Top) {
                    AutoResizeText(
                        text = "WP:",
                        modifier=Modifier.width(30.dp),
                        color = MaterialTheme.colorScheme.onSecondaryContainer,
                        fontSize = 14.sp
                    )
                    // The season record is appended only when wins or losses is nonzero, so a 0-0
                    // line shows just the name. Wins 7 and losses 3 give "Name (7-3)". Locale.US
                    // keeps the digits ASCII under any device locale.
                    val winningPitcherText = if (game.WinningPitcherID != null) {
                        var winningPitcherText = game.WinningPitcherName
                        if (game.WinningPitcherWins > 0 || game.WinningPitcherLosses > 0) {
                            winningPitcherText += String.format(Locale.US," (%d-%d)", game.WinningPitcherWins, game.WinningPitcherLosses)
                        }
                        winningPitcherText
                    } else {
                        "-"
                    }
                    AutoResizeText(
                        text = winningPitcherText,
                        color = MaterialTheme.colorScheme.onSecondaryContainer,
                        fontSize = 14.sp
                    )
                }
                Row(Modifier, Arrangement.Start, Alignment.Top) {
                    AutoResizeText(
                        text = "LP:",
                        modifier=Modifier.width(30.dp),
                        color = MaterialTheme.colorScheme.onSecondaryContainer,
                        fontSize = 14.sp
                    )
                    // Same rule as the winning pitcher: "-" when there is no ID, else the name
                    // plus a record unless it is 0-0.
                    var losingPitcherText = "-"
                    if (game.LosingPitcherID != null) {
                        losingPitcherText = game.LosingPitcherName
                        if (game.LosingPitcherWins > 0 || game.LosingPitcherLosses > 0) {
                            losingPitcherText += String.format(Locale.US," (%d-%d)", game.LosingPitcherWins, game.LosingPitcherLosses)
                        }
                    }
                    AutoResizeText(
                        text = losingPitcherText,
                        color = MaterialTheme.colorScheme.onSecondaryContainer,
                        fontSize = 14.sp
                    )
                }
            }
            // Unlike WP and LP, which show "-", the whole save row is left out when there is no
            // save pitcher.
            if (game.SavePitcherID != null) {
                Row(modifier = Modifier.padding(start = 10.dp), Arrangement.Start, Alignment.Top) {
                    Text(text = "SV:",
                        color = MaterialTheme.colorScheme.onSecondaryContainer,
                        fontSize = 14.sp)
                    var savePitcherText = game.SavePitcherName
                    // The save count is added only when positive; 12 saves give "Name (12)", while
                    // 0 shows the bare name.
                    if (game.SavePitcherSaves > 0) {
                        savePitcherText += String.format(Locale.US, " (%d)", game.SavePitcherSaves)
                    }
                    Text(text = savePitcherText,
                        modifier = Modifier.padding(start=4.dp),
                        color = MaterialTheme.colorScheme.onSecondaryContainer,
                        fontSize = 14.sp)
                }
            }
        }
    }
}

@Composable
fun TeamRow(teamID: Int, teamName: String, teamScore: Int, isBold: Boolean) {
    Row(Modifier, Arrangement.Start, Alignment.CenterVertically) {
        // The Context is read during composition because the logo URL helper takes it as an
        // argument.
        val context = LocalContext.current
        // A null contentDescription marks the logo as decorative, since the team name is shown
        // right beside it.
        GlideImage(
            model = Functions.getTeamLogoFullUrl(context, teamID),
            contentDescription = null,
            modifier = Modifier
                .width(20.dp)
                .height(20.dp)
        )
        val weight = if (isBold) FontWeight.Bold else FontWeight.Normal
        // The fixed name width keeps both rows' scores in the same column even when names differ
        // in length.
        Text(text = teamName,
            modifier = Modifier
                .padding(start = 10.dp, end = 16.dp)
                .width(width = 120.dp),
            color = MaterialTheme.colorScheme.onPrimaryContainer,
            fontSize = 16.sp,
            fontWeight = weight)
        // The score is always bold; isBold changes only the weight of the team name.
        Text(text = teamScore.toString(),
            modifier = Modifier.width(width = 32.dp),
            color = MaterialTheme.colorScheme.onPrimaryContainer,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center)
    }
}
