package dalvilin.sports.modules.insideedge.reasons

import android.content.Context
import android.content.Intent
import android.os.Bundle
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

@AndroidEntryPoint
class InsideEdgeReasonsActivity : Hilt_InsideEdgeReasonsActivity() {
    private val viewModel by viewModels<InsideEdgeReasonsActivityViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Edge-to-edge is enabled before content is set, so system bars overlap the layout and the
        // Scaffold's innerPadding keeps content clear of them.
        WindowCompat.enableEdgeToEdge(window)
        super.onCreate(savedInstanceState)
        setContent {
            val reasonsData = viewModel.reasonsData
            // The title stays empty while loading or on error, and shows "away @ home" once data
            // arrives.
            val title = if (reasonsData is Resource.Success) {
                // A Success is expected to carry a non-null game-and-reasons pair; a null payload
                // would throw here and below.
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
                                // Dismissing the error closes the screen; a missing message shows
                                // as an empty body.
                                ErrorModal(true, "Error", reasonsData.message ?: "") {
                                    finish()
                                }
                            }
                            is Resource.Success -> {
                                val game = reasonsData.data!!.first
                                val reasons = reasonsData.data!!.second
                                InsideEdgeReasonsView(
                                    game = game,
                                    teamIndex = when (game.HomeTeamID) {
                                        viewModel.primaryTeamId -> 1
                                        else -> 0
                                    },
                                    reasons = reasons,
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
         * These keys must match those the view model reads from the launching intent.
         */
        const val EXTRA_GAME = "EXTRA_GAME"
        const val EXTRA_GAME_ID = "EXTRA_GAME_ID"
        const val EXTRA_PRIMARY_TEAM_ID = "EXTRA_PRIMARY_TEAM_ID"

        fun launch(context: Context, gameId: Int, primaryTeamId: Int, game: Game?) {
            val intent = Intent(context, InsideEdgeReasonsActivity::class.java)
            intent.putExtra(EXTRA_GAME_ID, gameId)
            intent.putExtra(EXTRA_PRIMARY_TEAM_ID, primaryTeamId)
            // The game is optional and travels as JSON under EXTRA_GAME only when present, so the
            // reader must handle its absence.
            if (game != null) {
                intent.putExtra(EXTRA_GAME, game.toJson())
            }
            context.startActivity(intent)
        }
    }
}
