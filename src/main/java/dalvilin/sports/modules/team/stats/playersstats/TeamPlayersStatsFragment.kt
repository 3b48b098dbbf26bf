package dalvilin.sports.modules.team.stats.playersstats

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import dalvilin.sports.databinding.FragmentTeamPlayersStatsBinding
import dalvilin.sports.modules.player.details.PlayerDetailsActivity
import dalvilin.sports.modules.team.TeamPageViewModel
import dalvilin.sports.modules.team.stats.ViewModel
import dalvilin.sportslib.common.ui.adapters.base.BaseItemClickListener

class TeamPlayersStatsFragment : Fragment() {

    private var _binding: FragmentTeamPlayersStatsBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; throws outside that window.
     */
    private val binding get() = _binding!!

    private val activityViewModel: TeamPageViewModel by activityViewModels()
    /**
     * Scoped to the parent fragment, so sibling fragments under the same parent share this
     * instance, and it outlives this fragment's view.
     */
    private val viewModel: ViewModel by viewModels(
        ownerProducer = { requireParentFragment() }
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentTeamPlayersStatsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // configure recycler view
        binding.recyclerView.addItemDecoration(DividerItemDecoration(requireActivity(), LinearLayoutManager.VERTICAL))

        binding.progressBar.show()
        // Observing with viewLifecycleOwner stops updates once the view is destroyed, so binding
        // is never touched after being cleared.
        viewModel
            .getPlayersStats(activityViewModel.teamId, activityViewModel.league)
            .observe(viewLifecycleOwner) { stats ->
                binding.progressBar.hide()
                // null when the stats could not be loaded: no rows
                if (stats == null) return@observe
                val selectedStatFields = viewModel.getSelectedStatFields(activityViewModel.league)
                val adapter = PlayerStatsAdapter(stats, selectedStatFields)
                binding.recyclerView.adapter = adapter
                // keep the horizontally scrolled stat columns of all rows in sync
                adapter.scrollListener = object : ScrollListener {
                    override fun onScroll(scrollOffset: IntArray) {
                        adapter.updateScrollPosition(binding.recyclerView, scrollOffset)
                    }
                }
                adapter.itemClickListener = BaseItemClickListener { playerId ->
                    PlayerDetailsActivity.launch(requireActivity(), playerId!!, activityViewModel.league.LeagueID)
                }
            }
    }

    /**
     * Saves the user's chosen stat field so the next adapter built from getSelectedStatFields
     * starts with the same column. Skipped while no data has arrived, since no adapter is attached
     * yet.
     */
    override fun onPause() {
        when (binding.recyclerView.adapter) {
            is PlayerStatsAdapter -> viewModel.setSelectedStatFields(activityViewModel.league, (binding.recyclerView.adapter as PlayerStatsAdapter).selectedStatField)
            else -> {}
        }
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
