/*
 * Shows a team's stats as a list. Once the view exists, it asks the parent fragment's view model
 * for stats keyed by the activity's team id and league. A progress bar stays visible until the
 * LiveData emits a pair, and each emission then builds a new adapter from it.
 */
package dalvilin.sports.modules.team.stats.teamstats

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import dalvilin.sports.databinding.FragmentTeamStatsBinding
import dalvilin.sports.modules.team.TeamPageViewModel
import dalvilin.sports.modules.team.stats.ViewModel

class TeamStatsFragment : Fragment() {

    private var _binding: FragmentTeamStatsBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView, and throws if used outside that window.
     */
    private val binding get() = _binding!!

    private val activityViewModel : TeamPageViewModel by activityViewModels()
    /**
     * Scoped to the parent fragment, so sibling fragments under it get the same instance.
     */
    private val viewModel : ViewModel by viewModels(ownerProducer = { requireParentFragment() })

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentTeamStatsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.recyclerView.addItemDecoration(DividerItemDecoration(requireActivity(), RecyclerView.VERTICAL))
        binding.progressBar.show()
        val liveData = viewModel.getTeamStats(activityViewModel.teamId, activityViewModel.league)
        // Tying the observer to the view lifecycle stops callbacks after onDestroyView, when the
        // binding is null.
        liveData.observe(viewLifecycleOwner) { result ->
            binding.progressBar.hide()
            val adapter = TeamStatsAdapter(result.first, result.second)
            binding.recyclerView.adapter = adapter
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
