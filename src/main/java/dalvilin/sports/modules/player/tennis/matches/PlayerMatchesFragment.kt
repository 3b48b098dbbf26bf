/*
 * Shows the tennis matches for one player, optionally narrowed to matches against a second player,
 * and opens a match screen when a different match is tapped. newInstance packs the ids into the
 * fragment arguments. onViewCreated copies them into the ViewModel before it observes the matches
 * LiveData and asks for a load, so the ids are in place when loading starts. Each Success result
 * installs a fresh adapter, while Loading and Error only drive the progress bar and the
 * swipe-refresh indicator. The view binding exists only between onCreateView and onDestroyView.
 */
package dalvilin.sports.modules.player.tennis.matches

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import dalvilin.sports.databinding.FragmentTennisPlayerMatchesBinding
import dalvilin.sports.modules.event.tennis.TennisMatchActivity
import dalvilin.sportsdata.model.TennisMatch
import dalvilin.sportsdata.network.Resource
import dalvilin.sportslib.common.ui.adapters.base.BaseItemClickListener

class PlayerMatchesFragment : Fragment() {

    // Keys
    companion object {
        private const val kExtraMatchId = "kExtraMatchID"
        private const val kExtraPlayer1Id = "kExtraPlayer1ID"
        private const val kExtraPlayer2Id = "kExtraPlayer2ID"

        /**
         * Creates a new instance of [PlayerMatchesFragment] for the given match and players.
         * @param matchId: The current PlayerMatchId.
         * @param player1Id: The PlayerId who request the matches.
         * @param player2Id: An optional playerId to filter the matches by.
         */
        fun newInstance(matchId: Int?, player1Id: Int, player2Id: Int?) = PlayerMatchesFragment().apply {
            val args = Bundle()
            // A null matchId is stored as 0, so the ViewModel cannot tell "no current match" from
            // a match whose id is 0.
            args.putInt(kExtraMatchId, matchId ?: 0)
            args.putInt(kExtraPlayer1Id, player1Id)
            // The player 2 key is written only when an id is given, and its absence is what later
            // means "no second player".
            player2Id?.let { args.putInt(kExtraPlayer2Id, it) }
            arguments = args
        }
    }

    private val viewModel: ViewModel by viewModels()

    private var _binding: FragmentTennisPlayerMatchesBinding? = null
    /**
     * Non-null accessor over _binding; it throws if read before onCreateView or after
     * onDestroyView.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentTennisPlayerMatchesBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.matchId = arguments?.getInt(kExtraMatchId) ?: 0
        viewModel.player1Id = arguments?.getInt(kExtraPlayer1Id) ?: 0
        // The containsKey check is needed because getInt returns 0 for a missing key, which would
        // turn "no second player" into player id 0.
        viewModel.player2Id =
            if (arguments?.containsKey(kExtraPlayer2Id) == true) requireArguments().getInt(
                kExtraPlayer2Id
            )
            else null

        // Observing with viewLifecycleOwner stops updates once the view is destroyed, so the
        // callback never touches a cleared binding.
        viewModel.matches.observe(viewLifecycleOwner, Observer { resource: Resource<List<TennisMatch>> ->
            when (resource) {
                is Resource.Loading -> {
                    binding.progressBar.show()
                }
                is Resource.Error -> {
                    // On error both indicators stop, but the previous adapter stays, so the last
                    // loaded list remains visible.
                    binding.swipeLayout.isRefreshing = false
                    binding.progressBar.hide()
                }
                is Resource.Success -> {
                    // Hide the progress bar
                    binding.progressBar.hide()
                    binding.swipeLayout.isRefreshing = false;

                    // Every Success builds a new adapter and rebinds the whole list, and data is
                    // force-unwrapped, so a Success with null data throws.
                    binding.recyclerView.adapter = TournamentMatchesAdapter(resource.data!!).apply {
                        itemClickListener = BaseItemClickListener { match: TennisMatch ->
                            onMatchSelected(match)
                        }
                    }
                }
            }
        })

        // Load the matches
        viewModel.loadPlayerMatches(false)

        // Pull-to-refresh calls the same load with true, while the first load passes false.
        binding.swipeLayout.setOnRefreshListener {
            viewModel.loadPlayerMatches(true)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the view hierarchy, and any later binding access throws.
        _binding = null
    }

    private fun onMatchSelected(match: TennisMatch) {
        // Tapping the match that is already current does nothing. When matchId was null (stored as
        // 0), every match opens unless one has id 0.
        if (viewModel.matchId != match.MatchID) {
            // Start the event activity
            val intent = Intent(requireActivity(), TennisMatchActivity::class.java)
            intent.putExtra("EXTRA_TENNIS_MATCH_ID", match.MatchID)
            intent.putExtra("EXTRA_EVENT", match.toJson())
            // The opened match screen is told not to show its head-to-head tab.
            intent.putExtra("kExtraDisplaysHeadToHeadTab", false)
            startActivity(intent)
        }
    }
}
