/*
 * Shows the games of one playoff series as a scrollable list, and tapping a game opens its detail
 * screen. The activity reads the series, league id and a Resource-wrapped game list from its view
 * model. It shows a spinner, an error message or the list, depending on the loading state.
 * PlayoffGamesList then lays out each row according to the game's numeric Status. The companion
 * launch method packs the league id and the series, serialized as JSON, into the intent extras
 * before starting the activity.
 */
package dalvilin.sports.modules.playoff.games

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
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import dagger.hilt.android.AndroidEntryPoint
import dalvilin.sports.activities.GameActivity
import dalvilin.sports.modules.common.TopAppBar
import dalvilin.sports.theme.AppTheme
import dalvilin.sportsdata.model.PlayoffSerie
import dalvilin.sportsdata.network.Resource
import dalvilin.sportsdata.utilities.JSONObjectCreator
import android.text.format.DateFormat
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import java.util.Locale
import dalvilin.sports.theme.LocalAppResources
import dalvilin.sportsdata.model.Game
import dalvilin.sportslib.common.ui.AutoResizeText

/**
 * Hilt needs the entry-point annotation here so that the viewModels() delegate below can hand back
 * an injected PlayoffGamesViewModel.
 */
@AndroidEntryPoint(ComponentActivity::class)
class PlayoffGamesActivity: Hilt_PlayoffGamesActivity() {
    /**
     * Created lazily on first access and scoped to this activity, so it is kept across
     * configuration changes rather than rebuilt.
     */
    private val viewModel by viewModels<PlayoffGamesViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Content draws behind the system bars, and the Scaffold's innerPadding applied to the
        // Column keeps the list clear of them.
        WindowCompat.enableEdgeToEdge(window)
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme(false) {
                // The series supplies the team nicknames for the title, for example "Hawks vs
                // Lions".
                val selectedSeries = viewModel.playoffSeries
                Scaffold(
                    topBar = {
                        val title = "${selectedSeries.Team1Nickname} vs ${selectedSeries.Team2Nickname}"
                        TopAppBar(
                            title = title,
                            onBackClick = {
                                finish()
                            }
                        )
                    }
                ) { innerPadding ->
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(MaterialTheme.colorScheme.secondaryContainer)
                            .padding(innerPadding)
                    ) {
                        // The when over the Resource picks exactly one full-size body: a centred
                        // spinner, a centred error text, or the game list.
                        when(val resource = viewModel.games) {
                            is Resource.Loading -> {
                                Box(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .fillMaxHeight(),
                                    contentAlignment = Alignment.Center
                                ) {
                                    CircularProgressIndicator(
                                        modifier = Modifier.size(24.dp)
                                    )
                                }
                            }
                            is Resource.Error -> {
                                Box(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .fillMaxHeight(),
                                    contentAlignment = Alignment.Center
                                ) {
                                    Text(
                                        text = "error loading",
                                        color = MaterialTheme.colorScheme.onSecondaryContainer,
                                        fontSize = 14.sp
                                    )
                                }
                            }

                            is Resource.Success -> {
                                // Success is expected to carry non-null data, because the !!
                                // throws if data is null. A tap starts GameActivity with the
                                // tapped game's GameID under the "gameID" extra.
                                PlayoffGamesList(
                                    games = resource.data!!,
                                    leagueId = viewModel.leagueId,
                                    onClick = { game ->
                                        val gameIntent = Intent(this@PlayoffGamesActivity, GameActivity::class.java)
                                        gameIntent.putExtra("gameID", game.GameID)
                                        startActivity(gameIntent)
                                    }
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
         * Public so that the receiving side can read the serialized series with the same key. The
         * league id goes under the literal "leagueID" key instead.
         */
        const val EXTRA_PLAYOFF_SERIES = "EXTRA_PLAYOFF_SERIES"
        fun launch(
            context: Context,
            leagueId: Int,
            playoffSeries: PlayoffSerie
        ) {
            // The series is passed as a JSON string from JSONObjectCreator, not as the object
            // itself.
            val intent = Intent(context, PlayoffGamesActivity::class.java).apply {
                putExtra("leagueID", leagueId)
                putExtra(
                    EXTRA_PLAYOFF_SERIES,
                    JSONObjectCreator.createJson(playoffSeries)
                )
            }

            // Any Context works here, but startActivity is called on it directly, with no extra
            // intent flags added.
            context.startActivity(intent)
        }
    }
}

/**
 * Builds one clickable row per game followed by a divider. Each row is full width and at least
 * 48dp tall, and it passes the tapped Game back through onClick.
 */
@Composable
fun PlayoffGamesList(
    games: List<Game>,
    leagueId: Int,
    onClick: (Game) -> Unit,
) {
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
    ) {
        // Rows are keyed by list position, so g is re-read from games on every recomposition of
        // that item.
        items(games.size) { index ->
            val g = games[index]
            Column {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = 48.dp)
                        .clickable { onClick(g) }
                        .padding(start = 16.dp, end = 16.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Status picks the row layout. 1 shows the matchup and start time; 2, 4 and 7
                    // show scores and a green period/clock; 5 and 6 show the matchup and a red
                    // period; 3 shows scores with the leader in bold. Any other value matches no
                    // branch, which leaves the row empty but still clickable, with its divider.
                    when (g.Status) {
                        1 -> {
                            Text(
                                text = "${g.AwayTeamName} @ ${g.HomeTeamName}",
                                modifier = Modifier.weight(1f),
                                color = MaterialTheme.colorScheme.onPrimaryContainer,
                                fontSize = 16.sp,
                            )
                            // When the time is TBD only the date is shown, for example "Sat 4/20".
                            // Otherwise the time is added on a second line, as in "Sat 4/20\n7:30
                            // PM", and maxLines below matches that line count.
                            val time = if (g.StartTimeTBD) {
                                DateFormat.format("ccc M/d", g.getStartTime()).toString()
                            } else {
                                DateFormat.format("ccc M/d\nh:mm a", g.getStartTime()).toString()
                            }
                            AutoResizeText(
                                modifier = Modifier.width(64.dp),
                                text = time,
                                color = MaterialTheme.colorScheme.onPrimaryContainer,
                                fontSize = 13.sp,
                                textAlign = TextAlign.Center,
                                maxLines = if (g.StartTimeTBD) 1 else 2,
                            )
                        }

                        2, 4, 7 -> {
                            Text(
                                text = java.lang.String.format(
                                    Locale.US,
                                    "%s %d, %s %d",
                                    g.AwayTeamName,
                                    g.AwayScore,
                                    g.HomeTeamName,
                                    g.HomeScore,
                                ),
                                modifier = Modifier.weight(1f),
                                color = MaterialTheme.colorScheme.onPrimaryContainer,
                                fontSize = 16.sp,
                            )
                            // A null Period becomes an empty string, so periodTime never contains
                            // "null".
                            val period = g.Period ?: ""
                            // The game clock is not shown for league 1 or at half time / end of a period
                            val time = when {
                                leagueId == 1 -> {
                                    ""
                                }

                                // startsWith is case-sensitive. A null Period makes both checks
                                // false, so the row falls through to showing the clock.
                                g.Period?.startsWith("Half") == true -> {
                                    ""
                                }

                                g.Period?.startsWith("End") == true -> {
                                    ""
                                }

                                else -> {
                                    // GameTimeFrac is truncated to whole units and split into
                                    // minutes and zero-padded seconds. For example, 754.6 becomes
                                    // 754, which shows as "12:34". The leading newline puts the
                                    // clock under the period.
                                    java.lang.String.format(
                                        Locale.US,
                                        "\n%d:%02d",
                                        g.GameTimeFrac.toInt() / 60,
                                        g.GameTimeFrac.toInt() % 60,
                                    )
                                }
                            }
                            // For example, "3rd" plus "\n12:34" gives two lines, and with no clock
                            // the text is the period alone on one line.
                            val periodTime = "$period$time"
                            var maxLines = 1
                            // maxLines follows the clock, so AutoResizeText does not squeeze a
                            // single-line period into a two-line layout.
                            if (time.isNotEmpty()) {
                                maxLines = 2
                            }
                            AutoResizeText(
                                modifier = Modifier.width(64.dp),
                                text = periodTime,
                                color = LocalAppResources.current.greenTextColor,
                                fontSize = 15.sp,
                                textAlign = TextAlign.Center,
                                maxLines = maxLines,
                            )
                        }

                        // No scores are shown in this layout, only the matchup and the red period
                        // text.
                        5, 6 -> {
                            Text(
                                text = java.lang.String.format(Locale.US, "%s @ %s", g.AwayTeamName, g.HomeTeamName),
                                modifier = Modifier.weight(1f),
                                color = MaterialTheme.colorScheme.onPrimaryContainer,
                                fontSize = 16.sp,
                            )
                            // Plain Text rather than AutoResizeText, so a long period string wraps
                            // inside the 64dp column instead of shrinking.
                            Text(
                                text = g.Period ?: "",
                                modifier = Modifier.width(64.dp),
                                color = LocalAppResources.current.redTextColor,
                                fontSize = 15.sp,
                                textAlign = TextAlign.Center,
                            )
                        }

                        // The row is split into three Texts so that each side can be bolded on its
                        // own. A tie leaves both sides normal weight.
                        3 -> {
                            // The away part keeps its natural width, while only the home part
                            // takes the weight, so the period column stays pinned to the right.
                            Text(
                                text = java.lang.String.format(Locale.US, "%s %d", g.AwayTeamName, g.AwayScore),
                                modifier = Modifier,
                                color = MaterialTheme.colorScheme.onPrimaryContainer,
                                fontSize = 16.sp,
                                fontWeight = if (g.AwayScore > g.HomeScore) FontWeight.Bold else FontWeight.Normal,
                            )
                            Text(
                                text = ", ",
                                color = MaterialTheme.colorScheme.onPrimaryContainer,
                                fontSize = 16.sp,
                            )
                            Text(
                                text = java.lang.String.format(Locale.US, "%s %d", g.HomeTeamName, g.HomeScore),
                                modifier = Modifier.weight(1f),
                                color = MaterialTheme.colorScheme.onPrimaryContainer,
                                fontSize = 16.sp,
                                fontWeight = if (g.HomeScore > g.AwayScore) FontWeight.Bold else FontWeight.Normal,
                            )
                            // This layout shows the period in the theme's primary colour at 15sp,
                            // squeezed into the same 64dp column as the other layouts.
                            AutoResizeText(
                                modifier = Modifier.width(64.dp),
                                text = g.Period ?: "",
                                color = MaterialTheme.colorScheme.primary,
                                fontSize = 15.sp,
                                textAlign = TextAlign.Center,
                            )
                        }
                    }
                }
                // A divider is drawn under every row, including the last one.
                HorizontalDivider()
            }
        }
    }
}
