/*
 * Shows one player's details screen. launch packs a player id and a league id into the intent, and
 * onCreate reads them back and hands them to the view model before composing. The Compose UI then
 * reads view model state: the player name, the favorite state, and a Resource-wrapped player. It
 * switches between a spinner, the details view and an error modal. The star button in the top bar
 * calls toggleFavorite and redraws from isFavorite, and setupLeagueAndPlayer runs before
 * setContent, so both ids are set before any UI reads the view model.
 */
package dalvilin.sports.modules.player.details

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowCompat
import dagger.hilt.android.AndroidEntryPoint
import dalvilin.sports.R
import dalvilin.sports.modules.common.ErrorModal
import dalvilin.sports.modules.common.TopAppBar
import dalvilin.sports.theme.AppTheme
import dalvilin.sportsdata.network.Resource
import dalvilin.sportslib.utils.UIUtils

/**
 * Hilt generates Hilt_PlayerDetailsActivity as a subclass of AppCompatActivity that performs
 * injection, which is why the annotation names the base class and this class extends the generated
 * one.
 */
@AndroidEntryPoint(AppCompatActivity::class)
class PlayerDetailsActivity : Hilt_PlayerDetailsActivity() {

    /**
     * viewModels() scopes the view model to this activity, so it outlives configuration changes
     * even though onCreate runs again after them.
     */
    private val viewModel: PlayerDetailsActivityViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Edge-to-edge is enabled before super.onCreate, and the Scaffold's innerPadding applied
        // below keeps content clear of the system bars.
        WindowCompat.enableEdgeToEdge(window)
        super.onCreate(savedInstanceState)

        // A missing extra reads as 0 for either id; in this code only launch writes these private
        // keys.
        val playerId = intent.getIntExtra(EXTRA_PLAYER_ID, 0)
        val leagueId = intent.getIntExtra(EXTRA_LEAGUE_ID, 0)
        viewModel.setupLeagueAndPlayer(playerId, leagueId)

        setContent {
            AppTheme {
                Scaffold(
                    topBar = {
                        TopAppBar(
                            title = viewModel.playerName,
                            trailingContent = {
                                if (viewModel.shouldShowFavoriteButton) {
                                    // The button appears only when the view model allows it, and
                                    // its look is recomputed from isFavorite on each
                                    // recomposition.
                                    IconButton(
                                        onClick = {
                                            viewModel.toggleFavorite()
                                        }
                                    ) {
                                        // A favorite gets the primary tint with a filled star;
                                        // otherwise it gets onSecondaryContainer with an outlined
                                        // star, both drawn at 24dp.
                                        val color = if (viewModel.isFavorite()) {
                                            MaterialTheme.colorScheme.primary
                                        } else {
                                            MaterialTheme.colorScheme.onSecondaryContainer
                                        }
                                        val icon = if (viewModel.isFavorite()) {
                                            R.drawable.ic_star_white_36dp
                                        } else {
                                            R.drawable.ic_star_border_white_36dp
                                        }
                                        Icon(
                                            painter = painterResource(id = icon),
                                            contentDescription = null,
                                            modifier = Modifier.size(24.dp),
                                            tint = color
                                        )
                                    }
                                }
                            },
                            onBackClick = {
                                finish()
                            }
                        )
                    }
                ) { innerPadding ->
                    Column(modifier = Modifier
                        .fillMaxSize()
                        .background(MaterialTheme.colorScheme.primaryContainer)
                        .padding(innerPadding)) {
                        // Loading gives a centered spinner and Success gives the details view,
                        // while every other Resource state falls through to the error modal.
                        when (viewModel.player) {
                            is Resource.Loading -> {
                                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                                    CircularProgressIndicator(modifier = Modifier.size(24.dp))
                                }
                            }
                            is Resource.Success -> {
                                // The dark-mode flag is read at composition and passed to both URL
                                // builders, so the stats and news URLs match the current theme.
                                val isDarkMode = UIUtils.isMaterialDarkTheme(this@PlayerDetailsActivity)
                                // data is non-null asserted, so a Success carrying null data
                                // throws here.
                                PlayerDetailsView(
                                    viewModel.player.data!!,
                                    viewModel.leagueId,
                                    viewModel.getPlayerStatsUrl(isDarkMode),
                                    viewModel.getPlayerNewsUrl(isDarkMode)
                                )
                            }
                            else -> {
                                // show is fixed to true, so the modal stays up until dismissed,
                                // and dismissing it closes the activity instead of retrying.
                                ErrorModal(
                                    show = true,
                                    title = "Error",
                                    message = "Unable to load player data",
                                    onDismiss = { finish() })
                            }
                        }
                    }
                }
            }
        }
    }

    companion object {

        private const val EXTRA_PLAYER_ID = "EXTRA_PLAYER_ID"
        private const val EXTRA_LEAGUE_ID = "EXTRA_LEAGUE_ID"

        /**
         * Builds an explicit intent for this activity carrying both ids and starts it from the
         * given context; the order of the two putExtra calls does not matter.
         */
        fun launch(context: Context, playerId: Int, leagueId: Int) {
            val intent = Intent(context, PlayerDetailsActivity::class.java)
            intent.putExtra(EXTRA_LEAGUE_ID, leagueId)
            intent.putExtra(EXTRA_PLAYER_ID, playerId)
            context.startActivity(intent)
        }
    }
}
