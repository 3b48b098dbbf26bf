/*
 * Shows a game's per-team statistics in a tabbed pager, where position 0 is labelled with the away
 * team name and every other position with the home team name. The activity-scoped view model
 * supplies the game. Each successful game result is copied into this fragment's own view model and
 * starts a stats load, and that load's Loading, Error and Success states drive the progress
 * indicators and the pager adapter. Pull-to-refresh reloads stats for the game last stored. The
 * binding exists only between onCreateView and onDestroyView.
 */
package dalvilin.sports.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.google.android.material.tabs.TabLayoutMediator
import dalvilin.sports.R
import dalvilin.sports.databinding.FragmentGameStatsBinding
import dalvilin.sports.modules.player.details.PlayerDetailsActivity
import dalvilin.sports.viewmodels.GameActivityViewModel
import dalvilin.sportsdata.model.BaseballGameStats
import dalvilin.sportsdata.model.BasketballGameStats
import dalvilin.sportsdata.model.FootballGameStats
import dalvilin.sportsdata.model.HockeyGameStats
import dalvilin.sportsdata.network.Resource
import dalvilin.sportslib.common.ui.adapters.base.BaseItemClickListener

class GameStatsFragment : Fragment() {
    private var _binding: FragmentGameStatsBinding? = null
    /**
     * Throws if read outside the view lifecycle, so every access must fall between onCreateView
     * and onDestroyView.
     */
    private val binding get() = _binding!!

    private val activityViewModel: GameActivityViewModel by activityViewModels()
    private val viewModel: GameStatsPageViewModel by viewModels()

    /**
     * It is assigned later in onActivityCreated than the observers are registered, yet the stats
     * observer writes to it, so it must be set before a Success result is delivered.
     */
    private lateinit var adapter: GameStatsPagerAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentGameStatsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onActivityCreated(params: Bundle?) {
        super.onActivityCreated(params)

        activityViewModel.game.observe(viewLifecycleOwner) {
            if (it is Resource.Success) {
                // Null game data is skipped, so stats load only once a game is present.
                it.data?.apply {
                    viewModel.game = this
                    viewModel.loadGameStats()
                }
            }
        }

        viewModel.gameStats.observe(viewLifecycleOwner) {
            when (it) {
                is Resource.Loading -> showProgress()
                is Resource.Error -> dismissProgress()
                is Resource.Success -> {
                    dismissProgress()
                    val gameStats = it.data
                    // Any other stats type, or null data, counts as zero players and leads to the
                    // empty-state message.
                    val totalPlayers = when (gameStats) {
                        is BaseballGameStats -> gameStats.totalPlayers()
                        is BasketballGameStats -> gameStats.totalPlayers()
                        is FootballGameStats -> gameStats.totalPlayers()
                        is HockeyGameStats -> gameStats.totalPlayers()
                        else -> 0
                    }
                    if (totalPlayers > 0) {
                        binding.tvNoStats.visibility = View.GONE
                        adapter.statsData = gameStats
                    } else {
                        binding.tvNoStats.visibility = View.VISIBLE
                        // The pre-season text appears only when LeagueID is 1 and the stored
                        // game's SeasonType is 1. A null game falls through to the generic text.
                        if (activityViewModel.league.LeagueID == 1 && viewModel.game?.SeasonType == 1) {
                            binding.tvNoStats.setText(R.string.game_stats_pre_season_after_end)
                        } else {
                            binding.tvNoStats.setText(R.string.game_stats_no_stats_available)
                        }
                    }
                }
            }
        }

        binding.swipeLayout.setOnRefreshListener {
            viewModel.loadGameStats()
        }

        adapter = GameStatsPagerAdapter(activityViewModel.league)
        adapter.playerClickListener = BaseItemClickListener {
            // The clicked item is force-unwrapped, so a null click payload throws here.
            PlayerDetailsActivity.launch(requireActivity(), it!!, activityViewModel.league.LeagueID)
        }

        binding.viewPager.apply {
            adapter = this@GameStatsFragment.adapter
            // Swiping between pages is turned off, so pages change only through tab selection via
            // the mediator below.
            isUserInputEnabled = false
        }
        ViewCompat.setNestedScrollingEnabled(binding.viewPager, true)
        val tabLayoutMediator = TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            tab.text = when (position) {
                0 -> viewModel.game?.AwayTeamName
                else -> viewModel.game?.HomeTeamName
            }
        }
        tabLayoutMediator.attach()
    }

    private fun showProgress() {
        // The bar stays hidden while the swipe spinner is already showing, so a pull-to-refresh
        // shows a single indicator.
        if (!binding.swipeLayout.isRefreshing) {
            binding.progressBar.show()
        }
    }

    private fun dismissProgress() {
        // Both indicators are cleared, whichever one was started.
        binding.swipeLayout.isRefreshing = false
        binding.progressBar.hide()
    }
}
