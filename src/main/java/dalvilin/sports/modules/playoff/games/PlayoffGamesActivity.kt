package dalvilin.sports.modules.playoff.games

import android.content.Context
import android.content.Intent
import android.os.Bundle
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

@AndroidEntryPoint
class PlayoffGamesActivity: Hilt_PlayoffGamesActivity() {
    private val viewModel by viewModels<PlayoffGamesViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Content draws behind the system bars from here on. The Scaffold's innerPadding, applied
        // to the Column below, keeps the list and messages out from under them.
        WindowCompat.enableEdgeToEdge(window)
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme(false) {
                val selectedSeries = viewModel.playoffSeries
                Scaffold(
                    topBar = {
                        val title = "${selectedSeries.Team1Nickname} vs ${selectedSeries.Team2Nickname}"
                        TopAppBar(
                            title = title,
                            backButtonClick = {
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
                        // Each of the three states fills the whole area under the top bar, so
                        // switching between them does not shift the layout.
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
                                // The !! means a Success that carries null data throws here
                                // instead of showing an empty list.
                                PlayoffGamesList(
                                    playoffGames = resource.data!!,
                                    leagueId = viewModel.leagueId,
                                    onGameSelected = { game ->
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
         * Public so the reading side can use the same key. The league id uses a literal "leagueID"
         * key instead.
         */
        const val EXTRA_PLAYOFF_SERIES = "EXTRA_PLAYOFF_SERIES"
        fun launch(
            context: Context,
            leagueId: Int,
            playoffSeries: PlayoffSerie
        ) {
            val intent = Intent(context, PlayoffGamesActivity::class.java).apply {
                putExtra("leagueID", leagueId)
                // The series travels as a JSON string, so PlayoffSerie does not need to be
                // Parcelable or Serializable.
                putExtra(
                    EXTRA_PLAYOFF_SERIES,
                    JSONObjectCreator.createJson(playoffSeries)
                )
            }

            // No FLAG_ACTIVITY_NEW_TASK is added, so the context should be an Activity. From a
            // non-Activity context, Android refuses this start.
            context.startActivity(intent)
        }
    }
}
