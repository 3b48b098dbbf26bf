/*
 * Renders a scrolling list of teams, one clickable row per team, each showing the team logo, its
 * nickname and a green bar with the numeric count. TeamsList builds a row for each entry lazily
 * and passes the tapped team back through onClickTeam. Every row scales its bar by the team's
 * TotalReasons against the caller-supplied maxReasons, so a team whose count equals maxReasons
 * gets the full-length bar.
 */
package dalvilin.sports.modules.insideedge.teams

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bumptech.glide.integration.compose.GlideImage
import dalvilin.sports.theme.LocalAppResources
import dalvilin.sportsdata.data.TeamReasonsCounts
import dalvilin.sportsdata.utilities.Functions
import dalvilin.sportslib.common.ui.AutoResizeText

/**
 * maxReasons is handed unchanged to every row so all bars share one scale; onClickTeam receives
 * the team object of the tapped row.
 */
@Composable
private fun TeamsList(teams: List<TeamReasonsCounts>, maxReasons: Int, onClickTeam: (TeamReasonsCounts) -> Unit){
    LazyColumn(modifier = Modifier.fillMaxSize()) {
        items(teams){ team ->
            InsideEdgeReasonsTeamCell(team, maxReasons, { onClickTeam(team) })
        }
    }
}

@Composable
private fun InsideEdgeReasonsTeamCell(team: TeamReasonsCounts, maxReasons: Int, onClick: () -> Unit) {
    // Because the logo, paddings and nickname all have fixed widths, every bar starts at the same
    // horizontal position in each row.
    val columnWidth = 80.dp

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // clickable is applied before padding, so the padded margin of the row also responds to
        // taps, and the bar area is part of the tap target.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.primaryContainer)
                .clickable { onClick() }
                .padding(vertical = 12.dp, horizontal = 6.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ){

            // The logo URL is built from the team ID with the current Context, and the image is
            // fixed at 20dp square.
            GlideImage(
                model = Functions.getTeamLogoFullUrl(LocalContext.current, team.TeamID),
                contentDescription = null,
                modifier = Modifier
                    .width(20.dp)
                    .height(20.dp),
            )

            AutoResizeText(
                modifier = Modifier
                    .padding(start = 4.dp)
                    .width(columnWidth),
                text = team.Nickname,
                color = MaterialTheme.colorScheme.onPrimaryContainer,
                fontSize = 14.sp
            )


            // BoxWithConstraints exposes the width left after the logo and nickname as maxWidth.
            // For example, with 300dp available, 56dp is held back, leaving 244dp; a team at 15 of
            // maxReasons 20 gets 244dp × 0.75 = 183dp of bar.
            BoxWithConstraints(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 6.dp),
            ) {
                // Bar length proportional to this team's share of the highest reason count
                val dynamicWidth = ((this.maxWidth - 56.dp) * (team.TotalReasons.toFloat()/maxReasons))

                Box(
                    modifier = Modifier
                        .align(Alignment.CenterStart)
                        .width(dynamicWidth)
                        .height(14.dp)
                        .background(LocalAppResources.current.greenTextColor)
                )

                // The label starts 4dp past the bar's end, so even for a full-length bar its 40dp
                // width fits inside the 56dp held back above.
                Text(
                    text = "${team.TotalReasons}",
                    color = MaterialTheme.colorScheme.onPrimaryContainer,
                    modifier = Modifier
                        .align(Alignment.CenterStart)
                        .padding(start = dynamicWidth + 4.dp)
                        .width(40.dp),
                    fontSize = 14.sp
                )
            }
        }

        // Draws a divider under each row to separate consecutive teams.
        HorizontalDivider()
    }


}
