/*
 * Lists the matches of a tournament that arrives as JSON in the launching intent. The tournament
 * is parsed onto the view model before the first match load. One observer handles the Loading,
 * Success and Error states by toggling the progress bar and the pull-to-refresh indicator. On
 * Success a fresh adapter replaces the list, and tapping a match opens the tennis match screen
 * with the match's ID and its JSON.
 */
package dalvilin.sports.activities

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import dalvilin.sports.databinding.ActivityTournamentDetailsBinding
import dalvilin.sports.modules.event.tennis.TennisMatchActivity
import dalvilin.sportsdata.model.Tournament
import dalvilin.sportsdata.network.Resource
import dalvilin.sportsdata.utilities.JSONObjectCreator
import dalvilin.sportslib.utils.ViewInsetUtils

class TournamentActivity : AppCompatActivity() {

    private lateinit var binding: ActivityTournamentDetailsBinding
    private val viewModel: TournamentPageViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        WindowCompat.enableEdgeToEdge(window)
        super.onCreate(savedInstanceState)

        binding = ActivityTournamentDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ViewInsetUtils.applyStatusBarTopPadding(binding.rootLayout)

        // Pull-to-refresh calls the same load as the startup call below, but passes true instead
        // of false.
        binding.swipeLayout.setOnRefreshListener { viewModel.loadMatches(true) }

        // Set before the first load and before the toolbar title reads it. The title uses a safe
        // call, so a null tournament there does not throw.
        viewModel.tournament = JSONObjectCreator.createObject(intent.getStringExtra("extra_tournament"), Tournament::class.java)

        viewModel.matches.observe(this) { resource ->
            when (resource) {
                is Resource.Loading -> {
                    binding.progressBar.show()
                }

                is Resource.Success -> {
                    binding.progressBar.hide()
                    binding.swipeLayout.isRefreshing = false

                    // A new adapter is built on every Success, so a refresh replaces the whole
                    // list. The !! requires a Success to carry data.
                    val adapter = MatchesAdapter(resource.data!!)
                    adapter.setItemClickListener {match ->
                        val intent = Intent(this, TennisMatchActivity::class.java)
                        intent.putExtra("EXTRA_TENNIS_MATCH_ID", match.MatchID)
                        intent.putExtra("EXTRA_EVENT", match.toJson())
                        startActivity(intent)
                    }
                    binding.recyclerView.adapter = adapter
                }

                is Resource.Error -> {
                    // On an error only the indicators stop, and any list that is already shown
                    // stays in place.
                    binding.progressBar.hide()
                    binding.swipeLayout.isRefreshing = false
                }
            }
        }

        // Runs after the observer is registered and after the tournament has been assigned.
        viewModel.loadMatches(false)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.title = viewModel.tournament?.Name
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
