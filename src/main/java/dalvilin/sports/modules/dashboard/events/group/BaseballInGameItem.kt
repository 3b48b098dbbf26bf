/*
 * Renders one in-progress baseball game as a Compose row: team logos, names and scores with a bat
 * icon on the batting side, the current batter and pitcher lines, and a status column with the
 * period, the ball/strike/out count and a base-runner diagram. Everything is derived from a single
 * Game on each composition. The raw period string picks which elements appear, while a shortened
 * copy of it is what gets displayed. TeamRow is a private helper called once per team.
 */
package dalvilin.sports.modules.dashboard.events.group

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import java.util.Locale
import dalvilin.sports.R
import dalvilin.sports.views.BaseballDetailsRunnersView
import dalvilin.sportsdata.model.Game
import dalvilin.sportsdata.utilities.Functions
import dalvilin.sportslib.common.ui.AutoResizeText

@Composable
fun BaseballInGameItem(game: Game) {
    // period keeps the raw text for the prefix checks below, while periodText is only for display,
    // e.g. "Suspended 7th" shows as "Susp 7th" and "Delayed Start" as "Delay Start"; a null Period
    // yields empty strings, so no prefix matches.
    val period = game.Period ?: ""
    var periodText = game.Period ?: ""
    if(period.startsWith("Suspended"))
        periodText = game.Period?.replace("Suspended", "Susp")?: ""
    else if(period.startsWith("Delayed"))
        periodText = game.Period?.replace("Delayed", "Delay")?: ""

    Row(verticalAlignment = Alignment.Top) {

       // Away and home teams
        Column(horizontalAlignment = Alignment.Start) {
            // The bat icon follows the half-inning: away for "Top…", home for "Bot…", and neither
            // for any other period text, such as "Mid" or "End".
            TeamRow(game.AwayTeamID, game.AwayTeamName, period.startsWith("Top"), game.AwayScore)
            TeamRow(game.HomeTeamID, game.HomeTeamName, period.startsWith("Bot"), game.HomeScore)

            // Current batter
            Row(modifier = Modifier.padding(start = 30.dp), verticalAlignment = Alignment.Top) {
                AutoResizeText(modifier = Modifier.width(30.dp), text = "Bat:", color = MaterialTheme.colorScheme.onSecondaryContainer, fontSize = 14.sp)
                if (game.CurrentBatterID != null) {
                    var batterText = game.CurrentBatterName
                    // The hits-at-at-bats suffix is skipped while both counts are zero, e.g. 1 hit
                    // in 3 at-bats shows " (1-3)"; Locale.US keeps the formatted digits ASCII
                    // regardless of device locale.
                    if (game.CurrentBatterHits > 0 || game.CurrentBatterAtBats > 0) {
                        batterText = batterText + String.format(Locale.US, " (%d-%d)", game.CurrentBatterHits, game.CurrentBatterAtBats)
                    }
                    Text(batterText, color = MaterialTheme.colorScheme.onSecondaryContainer, fontSize = 14.sp)
                }
            }

            // Current pitcher
            Row(modifier = Modifier.padding(start = 30.dp), verticalAlignment = Alignment.Top) {
                AutoResizeText(modifier = Modifier.width(30.dp), text = "Pit:", color = MaterialTheme.colorScheme.onSecondaryContainer, fontSize = 14.sp)
                if (game.CurrentPitcherID != null) {
                    var pitcherText = game.CurrentPitcherName
                    // A pitcher with zero pitches shows only the name; 42 pitches appends " (42
                    // pit)".
                    if (game.CurrentPitcherPitchCount > 0) {
                        pitcherText = pitcherText + String.format(Locale.US, " (%d pit)", game.CurrentPitcherPitchCount)
                    }
                    Text(pitcherText, color = MaterialTheme.colorScheme.onSecondaryContainer, fontSize = 14.sp)
                }
            }
        }

        // The weighted spacer takes all remaining width, pushing the fixed 120dp status column to
        // the right edge.
        Spacer(modifier = Modifier.weight(1f))

        Column(modifier = Modifier
            .width(120.dp)
            .padding(top = 4.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Between half-innings or during a delayed start there is no live count, so only the
            // period text is shown, padded down to sit roughly where the two-line layout would be
            // centred; "Delay Start" matches only because of the rewrite above.
            if(period.startsWith("End") || period.startsWith("Mid") || periodText == "Delay Start") {
                Text(periodText, modifier = Modifier.padding(top = 10.dp), color = MaterialTheme.colorScheme.onPrimaryContainer, fontSize = 16.sp)
            } else {
                Text(periodText, color = MaterialTheme.colorScheme.onPrimaryContainer, fontSize = 16.sp)
                Row(verticalAlignment = Alignment.Top) {
                    Text("B:", color = MaterialTheme.colorScheme.onSecondaryContainer, fontSize = 14.sp)
                    Text(game.Balls.toString(), color = MaterialTheme.colorScheme.onPrimaryContainer, fontSize = 14.sp)
                    Text("S:", modifier = Modifier.padding(start = 10.dp), color = MaterialTheme.colorScheme.onSecondaryContainer, fontSize = 14.sp)
                    Text(game.Strikes.toString(), color = MaterialTheme.colorScheme.onPrimaryContainer, fontSize = 14.sp)
                    Text("O:", modifier = Modifier.padding(start = 10.dp), color = MaterialTheme.colorScheme.onSecondaryContainer, fontSize = 14.sp)
                    Text(game.outs.toString(), color = MaterialTheme.colorScheme.onPrimaryContainer, fontSize = 14.sp)
                }
            }

            // Bases
            AndroidView(
                factory = { context ->
                    BaseballDetailsRunnersView(context)
                },
                modifier = Modifier
                    .padding(top = 4.dp)
                    .width(36.dp)
                    .height(36.dp),
                update = { view ->
                    view.runnersOnBase = game.RunnersOnBase
                }
            )
        }
    }
}

/**
 * Opt-in is required because GlideImage is marked experimental in Glide's Compose integration.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
private fun TeamRow(teamID: Int, teamName: String, showBatIcon: Boolean, teamScore: Int) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The logo is decorative (null content description), so screen readers announce only the
        // team name and score.
        GlideImage(
            model = Functions.getTeamLogoFullUrl(LocalContext.current, teamID),
            contentDescription = null,
            modifier = Modifier
                .width(20.dp)
                .height(20.dp)
        )
        // The name area has a fixed 120dp width so both teams' scores start at the same x position
        // regardless of name length.
        Row(modifier = Modifier
            .padding(start = 10.dp, end = 16.dp)
            .width(120.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(teamName, color = MaterialTheme.colorScheme.onPrimaryContainer, fontSize = 16.sp, fontWeight = FontWeight.Normal)
            if (showBatIcon) {
                Image(
                    modifier = Modifier
                        .padding(start = 6.dp)
                        .width(12.dp)
                        .height(12.dp), painter = painterResource(id = R.drawable.ic_baseball_bat), contentDescription = null, colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.onPrimaryContainer))
            }
        }
        Text(teamScore.toString(), color = MaterialTheme.colorScheme.onPrimaryContainer, fontSize = 16.sp, fontWeight = FontWeight.Bold)
    }
}
