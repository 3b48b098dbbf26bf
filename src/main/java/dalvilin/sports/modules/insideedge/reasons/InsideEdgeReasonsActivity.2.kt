package dalvilin.sports.modules.insideedge.reasons

import android.webkit.WebView
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SecondaryTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import dalvilin.sports.R
import dalvilin.sportsdata.data.TeamReasonsCounts
import dalvilin.sportsdata.model.Game
import dalvilin.sportsdata.model.League
import dalvilin.sportslib.utils.UIUtils

@Composable
internal fun InsideEdgeReasonsView(game: Game, defaultTab: Int, reasonsCounts: List<TeamReasonsCounts>) {
    val context = LocalContext.current
    val material3Theme = MaterialTheme.colorScheme
    val isMDarkTheme = UIUtils.isMaterialDarkTheme(context)

    var selectedTeamIndex by remember { mutableIntStateOf(defaultTab)}

    // Tab index 0 is the away team and 1 is the home team. This matches the order of teamNames
    // below, so both must change together.
    val teamID = if (selectedTeamIndex == 0) game.AwayTeamID else game.HomeTeamID

    // This is null when reasonsCounts has no entry for the team. Every count shown then falls back
    // to 0.
    val teamCounts = reasonsCounts.firstOrNull { it.TeamID == teamID }

    // This index is not reset when the team tab changes, so the same subject stays selected across
    // teams.
    var selectedSubjectIndex by remember { mutableIntStateOf(0)}

    Column(modifier = Modifier
        .fillMaxWidth()
        .background(material3Theme.secondaryContainer)
        .padding(bottom = 12.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start){

        val teamNames = arrayOf(game.AwayTeamName, game.HomeTeamName)

        SecondaryTabRow(
            selectedTabIndex = selectedTeamIndex,
            modifier = Modifier.padding(horizontal = 48.dp), containerColor = Color.Transparent)
        {
            teamNames.forEachIndexed { index, teamName ->
                Tab(
                    index == selectedTeamIndex,
                    onClick = { selectedTeamIndex = index },
                    modifier = Modifier.padding(horizontal = 6.dp),
                    selectedContentColor = material3Theme.primary,
                    unselectedContentColor = material3Theme.onPrimaryContainer) {
                    // This throws if either team name is null.
                    Text(
                        text = teamName!!,
                        fontSize = 14.sp,
                        modifier = Modifier.padding(vertical = 6.dp))
                }
            }
        }

        Row(modifier = Modifier
            .padding(horizontal = 20.dp, vertical = 16.dp),
            horizontalArrangement = androidx.compose.foundation.layout.Arrangement.Start, verticalAlignment = Alignment.CenterVertically){

            // This switches on the raw League_2 value, not the sport ID used further down. Any
            // value other than 1 or 2 gets the generic app logo for both themes.
            val resource = when(game.League_2) {
                1 -> if (isMDarkTheme) R.drawable.inside_edge_logo_baseball_dark else R.drawable.inside_edge_logo_baseball_light
                2 -> if (isMDarkTheme) R.drawable.inside_edge_logo_football_dark else R.drawable.inside_edge_logo_football_light
                else -> R.drawable.img_app_logo_white
            }

            Image(painter = painterResource(resource), null,
                modifier = Modifier
                    .width(80.dp)
                    .height(40.dp)
                    .clickable { UIUtils.sendLinkToCustomTabs(context, "https://www.inside-edge.com/") })

            Text(modifier = Modifier.padding(start = 20.dp),
                text = "${teamCounts?.TotalReasons ?: 0} reasons to like the ${if (selectedTeamIndex == 0) game.AwayTeamFullName else game.HomeTeamFullName}",
                fontSize = 18.sp,
                lineHeight = 20.sp,
                color = material3Theme.onPrimaryContainer)
        }

        // The tab order here must match the subjectID mapping below. For sport 1 that is Batting,
        // Pitching, Other.
        val subjectNames = when(League.sportIDFromID(game.League_2)){
            1 -> listOf("Batting (${teamCounts?.BattingReasons ?: 0})",  "Pitching (${teamCounts?.PitchingReasons ?: 0})", "Other (${teamCounts?.OtherReasons ?: 0})")
            2, 3 -> listOf("Offense (${teamCounts?.OffenseReasons ?: 0})", "Defense (${teamCounts?.DefenseReasons ?: 0})", "Other (${teamCounts?.OtherReasons ?: 0})")
            else -> listOf("Other (${teamCounts?.OtherReasons ?: 0})")
        }
    
        SecondaryTabRow(
            selectedTabIndex = selectedSubjectIndex,
            modifier = Modifier.padding(horizontal = 48.dp), containerColor = Color.Transparent)
        {
            subjectNames.forEachIndexed { index, subjectName ->
                Tab(
                    index == selectedSubjectIndex,
                    onClick = { selectedSubjectIndex = index },
                    modifier = Modifier.padding(horizontal = 6.dp),
                    selectedContentColor = material3Theme.primary,
                    unselectedContentColor = material3Theme.onPrimaryContainer) {
                    Text(
                        text = subjectName,
                        fontSize = 14.sp,
                        modifier = Modifier.padding(vertical = 6.dp))
                }
            }
        }
    }

    Box(modifier = Modifier
        .fillMaxSize()
        .background(material3Theme.secondaryContainer)) {

        val webBaseUrl = stringResource(id = R.string.webBaseURL)
        
        // Maps the selected subject tab to the server's subject type ID
        val subjectID = when(League.sportIDFromID(game.League_2)){
            // Batting, Pitching and Other map to subject types 4, 5 and 3.
            1 -> when(selectedSubjectIndex) {
                0 -> 4
                1 -> 5
                2 -> 3
                else -> 0
            }
            // Offense, Defense and Other map to subject types 1, 2 and 3. Any other sport, or an
            // index outside 0 to 2, sends 0.
            2 -> when(selectedSubjectIndex){
                0 -> 1
                1 -> 2
                2 -> 3
                else -> 0
            }
            else -> 0
        }

        val theme = if (isMDarkTheme) "dark" else "light"

        // For example, gameID 123, the away team with ID 45, the Pitching tab of sport 1 and a
        // dark theme give
        // ".../InsideEdgeReasons.aspx?gameID=123&teamID=45&subjectTypeID=5&theme=dark".
        val url = "$webBaseUrl/InsideEdgeReasons.aspx?gameID=${game.GameID}&teamID=$teamID&subjectTypeID=$subjectID&theme=$theme"

        AndroidView(
            factory = { context -> WebView(context).apply {
                // A transparent WebView lets the Box's secondaryContainer colour show until the
                // page draws.
                setBackgroundColor(0x00000000)
            }},
            modifier = Modifier
                .fillMaxSize()
                .clip(shape = RectangleShape),
            update = { webView ->
                webView.loadUrl(url)
            }
        )
    }
}
