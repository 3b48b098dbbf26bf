/*
 * Shows the reasons to like each team in one game, on a screen opened through launch, which stores
 * the game ID, a primary team ID and, optionally, the game as JSON in the intent. The activity
 * renders the state of its view model's reasonsData. While loading it shows a spinner. On an error
 * it shows a modal that closes the screen. On success it passes the game and its per-team counts
 * to InsideEdgeReasonsView. That composable keeps two pieces of tab state, team and subject, and
 * turns them into the counts in its header and the query of a page loaded into an embedded WebView
 * below.
 */
package dalvilin.sports.modules.insideedge.reasons

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowCompat
import dagger.hilt.android.AndroidEntryPoint
import dalvilin.sports.modules.common.ErrorModal
import dalvilin.sports.modules.common.TopAppBar
import dalvilin.sports.theme.AppTheme
import dalvilin.sportsdata.model.Game
import dalvilin.sportsdata.network.Resource
import android.webkit.WebView
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.SecondaryTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import dalvilin.sports.R
import dalvilin.sportsdata.data.TeamReasonsCounts
import dalvilin.sportsdata.model.League
import dalvilin.sportslib.utils.UIUtils

@AndroidEntryPoint(ComponentActivity::class)
class InsideEdgeReasonsActivity : Hilt_InsideEdgeReasonsActivity() {
    /**
     * Supplies reasonsData and primaryTeamId; viewModels scopes it to this activity, so it
     * outlives configuration changes.
     */
    private val viewModel by viewModels<InsideEdgeReasonsActivityViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Lets content draw behind the system bars; the Scaffold's innerPadding applied to the
        // column below keeps the content clear of them.
        WindowCompat.enableEdgeToEdge(window)
        super.onCreate(savedInstanceState)
        setContent {
            val reasonsData = viewModel.reasonsData
            val title = if (reasonsData is Resource.Success) {
                // A Success is expected to carry a non-null pair of game and counts, and !! throws
                // otherwise; until then the app bar title stays empty.
                val game = reasonsData.data!!.first
                "${game.AwayTeamName} @ ${game.HomeTeamName}"
            } else {
                ""
            }
            AppTheme {
                Scaffold(
                    topBar = {
                        TopAppBar(
                            title = title,
                            onBackClick = { finish() }
                        )
                    }
                ) { innerPadding ->
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(MaterialTheme.colorScheme.primaryContainer)
                            .padding(innerPadding),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        when (reasonsData) {
                            is Resource.Loading -> {
                                Box(
                                    modifier = Modifier.fillMaxSize(),
                                    contentAlignment = Alignment.Center
                                ) {
                                    CircularProgressIndicator(
                                        modifier = Modifier.size(24.dp)
                                    )
                                }
                            }
                            is Resource.Error -> {
                                // Any error replaces the content with a modal; a missing message
                                // becomes an empty string, and dismissing the modal closes the
                                // screen.
                                ErrorModal(true, "Error", reasonsData.message ?: "") {
                                    finish()
                                }
                            }
                            is Resource.Success -> {
                                val game = reasonsData.data!!.first
                                val reasons = reasonsData.data!!.second
                                InsideEdgeReasonsView(
                                    game = game,
                                    defaultTab = when (game.HomeTeamID) {
                                        // The home tab (index 1) opens first when the home team is
                                        // the primary team, e.g. HomeTeamID 12 with primaryTeamId
                                        // 12 gives 1; every other case opens the away tab (0).
                                        viewModel.primaryTeamId -> 1
                                        else -> 0
                                    },
                                    reasonsCounts = reasons,
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Intent extra keys written by launch, public so that code reading the intent can use the
         * same strings.
         */
        const val EXTRA_GAME = "EXTRA_GAME"
        const val EXTRA_GAME_ID = "EXTRA_GAME_ID"
        const val EXTRA_PRIMARY_TEAM_ID = "EXTRA_PRIMARY_TEAM_ID"

        /**
         * gameId and primaryTeamId are always stored, while the game is added as JSON only when
         * supplied, so EXTRA_GAME can be absent from the intent.
         */
        fun launch(context: Context, gameId: Int, primaryTeamId: Int, game: Game?) {
            val intent = Intent(context, InsideEdgeReasonsActivity::class.java)
            intent.putExtra(EXTRA_GAME_ID, gameId)
            intent.putExtra(EXTRA_PRIMARY_TEAM_ID, primaryTeamId)
            if (game != null) {
                intent.putExtra(EXTRA_GAME, game.toJson())
            }
            context.startActivity(intent)
        }
    }
}

/**
 * Draws the team tabs, a logo with a count line and the subject tabs, then a Box that loads the
 * page for the current team and subject; defaultTab only seeds the team tab on first composition,
 * because remember keeps the state after that.
 */
@Composable
internal fun InsideEdgeReasonsView(game: Game, defaultTab: Int, reasonsCounts: List<TeamReasonsCounts>) {
    val context = LocalContext.current
    val material3Theme = MaterialTheme.colorScheme
    // One flag drives both the logo variant and the theme parameter of the page URL.
    val isMDarkTheme = UIUtils.isMaterialDarkTheme(context)

    var selectedTeamIndex by remember { mutableIntStateOf(defaultTab)}

    // Index 0 is the away team and 1 the home team, the same order as teamNames below.
    val teamID = if (selectedTeamIndex == 0) game.AwayTeamID else game.HomeTeamID

    // Null when no count row has this team's ID; every count shown then falls back to 0.
    val teamCounts = reasonsCounts.firstOrNull { it.TeamID == teamID }

    // Subject state is separate from team state, so switching teams keeps the same subject tab
    // selected.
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
                    // !! throws if either team name is null.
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

            // Picks the logo from League_2 itself, 1 or 2, in a dark or light variant; any other
            // value falls back to the app logo.
            val resource = when(game.League_2) {
                1 -> if (isMDarkTheme) R.drawable.inside_edge_logo_baseball_dark else R.drawable.inside_edge_logo_baseball_light
                2 -> if (isMDarkTheme) R.drawable.inside_edge_logo_football_dark else R.drawable.inside_edge_logo_football_light
                else -> R.drawable.img_app_logo_white
            }

            // Tapping the logo opens an external page through UIUtils.sendLinkToCustomTabs.
            Image(painter = painterResource(resource), null,
                modifier = Modifier
                    .width(80.dp)
                    .height(40.dp)
                    .clickable { UIUtils.sendLinkToCustomTabs(context, "https://www.inside-edge.com/") })

            // Shows the selected team's total, e.g. TotalReasons 7 on the home tab reads "7
            // reasons to like" followed by HomeTeamFullName.
            Text(modifier = Modifier.padding(start = 20.dp),
                text = "${teamCounts?.TotalReasons ?: 0} reasons to like the ${if (selectedTeamIndex == 0) game.AwayTeamFullName else game.HomeTeamFullName}",
                fontSize = 18.sp,
                lineHeight = 20.sp,
                color = material3Theme.onPrimaryContainer)
        }

        // Each tab label carries its category count: sport 1 gets Batting and Pitching, sports 2
        // and 3 get Offense and Defense, and any other sport gets only Other. The order of these
        // tabs has to match the subjectID mapping below.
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

    // Emitted after the header Column, so in the caller's Column it sits below the header and
    // fills the remaining space.
    Box(modifier = Modifier
        .fillMaxSize()
        .background(material3Theme.secondaryContainer)) {

        val webBaseUrl = stringResource(id = R.string.webBaseURL)
        
        // Maps the selected subject tab to the server's subject type ID
        val subjectID = when(League.sportIDFromID(game.League_2)){
            // Example: sport 1 on the Pitching tab (index 1) sends 5; Other sends 3 in both sport
            // families.
            1 -> when(selectedSubjectIndex) {
                0 -> 4
                1 -> 5
                2 -> 3
                else -> 0
            }
            // Offense sends 1 and Defense sends 2 for sports 2 and 3.
            2, 3 -> when(selectedSubjectIndex){
                0 -> 1
                1 -> 2
                2 -> 3
                else -> 0
            }
            else -> 0
        }

        // Sends the app's current dark or light mode to the page as its theme parameter.
        val theme = if (isMDarkTheme) "dark" else "light"

        // Example: GameID 100, the home tab with HomeTeamID 12, sport 1 on the Batting tab and
        // dark mode give gameID=100&teamID=12&subjectTypeID=4&theme=dark after the base URL.
        val url = "$webBaseUrl/InsideEdgeReasons.aspx?gameID=${game.GameID}&teamID=$teamID&subjectTypeID=$subjectID&theme=$theme"

        // factory builds the WebView once; update runs after creation and on later recompositions,
        // so a new url from either tab row reloads the page.
        AndroidView(
            factory = { context -> WebView(context).apply {
                // Fully transparent, so the Box's secondaryContainer shows behind the page.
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
