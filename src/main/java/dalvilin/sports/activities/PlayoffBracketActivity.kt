/*
 * Shows a zoomable playoff bracket for the league and season passed in the launching intent. A
 * view model built from those extras exposes the playoff series and optional playoff settings as
 * observable data. When settings are needed, the arrival of the series starts the settings load,
 * and the bracket is drawn only once the settings arrive. Otherwise the bracket is drawn straight
 * from the series. Tapping a series opens that game's screen if the series carries a single game,
 * or else the list of the series' games.
 */
package dalvilin.sports.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.lifecycle.ViewModelProvider
import dalvilin.sports.databinding.ActivityPlayoffBracketBinding
import dalvilin.sports.modules.playoff.games.PlayoffGamesActivity
import dalvilin.sports.viewmodels.PlayoffViewModel
import dalvilin.sports.viewmodels.PlayoffViewModelFactory
import dalvilin.sportsdata.model.PlayoffSerie
import dalvilin.sportsdata.model.PlayoffSettings
import dalvilin.sportslib.common.ui.adapters.base.BaseItemClickListener
import dalvilin.sportslib.utils.ViewInsetUtils

class PlayoffBracketActivity : AppCompatActivity() {

    private lateinit var binding: ActivityPlayoffBracketBinding
    private lateinit var viewModel: PlayoffViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        WindowCompat.enableEdgeToEdge(window)
        super.onCreate(savedInstanceState)
        binding = ActivityPlayoffBracketBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ViewInsetUtils.applyStatusBarTopPadding(binding.appbar)

        // A missing league extra falls back to -1.
        val viewModelFactory = PlayoffViewModelFactory(
            application,
            intent.getIntExtra("leagueID", -1),
            intent.getStringExtra("playoffSeason") ?: ""
        )
        viewModel = ViewModelProvider(this, viewModelFactory)[PlayoffViewModel::class.java]

        setSupportActionBar(binding.toolbar)
        supportActionBar?.title = viewModel.getSeasonTitle()

        viewModel.playoffSeries.observe(this) { playoffSeries ->
            if (viewModel.getShouldLoadPlayoffSettings()) {
                if (playoffSeries != null) {
                    viewModel.loadPlayoffSettings()
                } else {
                    binding.progressBar.visibility = View.GONE
                }
            } else {
                binding.progressBar.visibility = View.GONE
                if (playoffSeries != null) {
                    setupAndDisplayPlayoffInfo(playoffSeries, null)
                }
            }
        }

        // Each settings emission hides the progress bar, even when it is null and nothing is
        // drawn.
        viewModel.playoffSettings.observe(this) { playoffSettings ->
            binding.progressBar.visibility = View.GONE
            if (playoffSettings != null) {
                // Within this class the settings load starts only after a non-null series list is
                // observed, which is what this !! relies on.
                setupAndDisplayPlayoffInfo(viewModel.playoffSeries.value!!, playoffSettings)
            }
        }

        binding.playoffBracketView.seriesClickListener = BaseItemClickListener { series ->
            if (series.Game != null) {
                val intent = Intent(this, GameActivity::class.java)
                intent.putExtra("gameID", series.Game.GameID)
                startActivity(intent)
            } else {
                PlayoffGamesActivity.launch(this, viewModel.leagueId, series)
            }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // Finishing returns to whatever activity is below this one on the back stack, rather than
        // to a declared parent.
        finish()
        return true
    }

    //############
    // Private Helper Functions
    //########################
    private fun setupAndDisplayPlayoffInfo(playoffSeries : List<PlayoffSerie>, playoffSettings : PlayoffSettings?) {
        binding.zoomLayout.visibility = View.VISIBLE
        // Resets the zoom to 2.5 at offset 0,0 without animation each time the bracket is drawn,
        // so a redraw starts from the same view.
        binding.zoomLayout.moveTo(2.5f, 0f, 0f, false)
        binding.playoffBracketView.setPlayoffSeries(playoffSeries, playoffSettings, viewModel.leagueId)
    }
}
