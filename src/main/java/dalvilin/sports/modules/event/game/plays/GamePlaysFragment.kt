/*
 * Shows a game's drives and plays in two linked lists: a main drive list and an index strip of
 * drive headers. The game comes from the activity-wide view model. Once a game arrives, the
 * fragment builds the adapters and asks the fragment's own view model to load the drives. Two
 * toggle groups choose all plays or scoring only, and ascending or descending order. Each loaded
 * or toggled change goes through updateList. Scrolling the drive list moves the index selection,
 * and tapping an index scrolls the drive list to that header.
 */
package dalvilin.sports.modules.event.game.plays

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import dalvilin.sports.databinding.FragmentGamePlaysBinding
import dalvilin.sports.viewmodels.GameActivityViewModel
import dalvilin.sportsdata.model.Game
import dalvilin.sportsdata.model.GameDrive
import dalvilin.sportsdata.network.Resource

class GamePlaysFragment : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView, so binding throws if it is read
     * outside that window.
     */
    private var _binding: FragmentGamePlaysBinding? = null;
    private val binding get() = _binding!!

    private val activityViewModel: GameActivityViewModel by activityViewModels()
    /**
     * Scoped to this fragment. Holds the toggle choices as 0/1 codes and the drives resource, so
     * both are restored when the view is recreated.
     */
    private val viewModel: ViewModel by viewModels()

    private var gameDrivesAdapter: GameDrivesAdapter? = null;
    private var gameIndicesAdapter: GameIndicesAdapter? = null;

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentGamePlaysBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The adapters are cleared along with the binding, so setupAdapters runs again for the next
     * view, because both RecyclerViews start with no adapter.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        gameDrivesAdapter = null
        gameIndicesAdapter = null
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The check is restored before the listener is added, so restoring it does not trigger
        // updateList.
        binding.buttonGroupScoring.check(if (viewModel.gamePlaysScoringType == 0) binding.btnShowAllPlays.id else binding.btnShowScoring.id)
        binding.buttonGroupScoring.addOnButtonCheckedListener { _, checkedId, isChecked ->
            if (isChecked) {
                // 0 means all plays and 1 means scoring only, the value updateList tests.
                viewModel.gamePlaysScoringType = if (checkedId == binding.btnShowAllPlays.id) 0 else 1
                updateList()
            }
        }

        binding.buttonGroupSorting.check(if (viewModel.gamePlaysSortingType == 0) binding.btnSortAscending.id else binding.btnSortDescending.id)
        binding.buttonGroupSorting.addOnButtonCheckedListener { _, checkedId, isChecked ->
            if (isChecked) {
                // 0 means ascending and 1 means descending.
                viewModel.gamePlaysSortingType = if (checkedId == binding.btnSortAscending.id) 0 else 1
                updateList()
            }
        }

        binding.swipeLayout.setOnRefreshListener {
            getPlays()
        }

        activityViewModel.game.observe(viewLifecycleOwner){ resource ->
            when(resource){
                is Resource.Success -> {
                    val game = resource.data

                    if (game != null) {
                        // Adapters are built from the first successful game only. Later game
                        // emissions just reload the plays.
                        if (binding.rlGameDrives.adapter == null || binding.rlGameIndices.adapter == null) {
                            setupAdapters(game);
                        }

                        getPlays();
                    }
                }
                else -> {}
            }
        }

        viewModel.gameDrives.observe(viewLifecycleOwner){ resource ->
            when(resource){
                is Resource.Loading -> {
                    // The spinner is skipped during a pull-to-refresh, because the swipe layout
                    // already shows its own indicator.
                    if (!binding.swipeLayout.isRefreshing) {
                        binding.progressBar.show()
                    }

                    binding.tvNoPlays.visibility = View.GONE;
                }
                is Resource.Error -> {
                    binding.progressBar.hide()
                    binding.swipeLayout.isRefreshing = false;

                    // The snackbar stays until dismissed, and Reload repeats the same request
                    // through getPlays.
                    Snackbar.make(binding.root, "error loading", Snackbar.LENGTH_INDEFINITE)
                        .setAction("Reload") { getPlays() }
                        .show()
                }
                is Resource.Success -> {
                    binding.progressBar.hide()
                    binding.swipeLayout.isRefreshing = false;

                    val gameDrives = resource.data
                    // A null or empty list hides both lists and shows the empty message instead.
                    if (gameDrives != null && gameDrives.isNotEmpty()) {
                        binding.rlGameDrives.visibility = View.VISIBLE;
                        binding.tvNoPlays.visibility = View.GONE;

                        updateList();
                    }
                    else{
                        binding.rlGameDrives.visibility = View.GONE;
                        binding.rlGameIndices.visibility = View.GONE;
                        binding.tvNoPlays.visibility = View.VISIBLE;
                    }
                }
            }
        }
    }

    private fun setupAdapters(game : Game){
        binding.rlGameDrives.addItemDecoration(
            DividerItemDecoration(requireActivity(), DividerItemDecoration.VERTICAL))

        gameDrivesAdapter = GameDrivesAdapter(game)
        binding.rlGameDrives.adapter = gameDrivesAdapter;

        // Keeps the selected index in sync with the first visible drive
        binding.rlGameDrives.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager = binding.rlGameDrives.layoutManager as LinearLayoutManager
                val firstVisibleItemPosition: Int = layoutManager.findFirstVisibleItemPosition()

                // A result of -1 (or a null adapter) leaves the selection alone. The selection is
                // only written when the first visible drive belongs to a different header.
                val headerIndex = gameDrivesAdapter?.findHeaderIndexByPosition(firstVisibleItemPosition)
                if (headerIndex != null && headerIndex != -1) {
                    val selection = gameIndicesAdapter?.selection
                    if (selection != null && headerIndex == selection)
                        return

                    gameIndicesAdapter?.selection = headerIndex
                }
            }
        })

        val indicesAdapter = GameIndicesAdapter(game)
        // Uses the indices adapter's current selection to find that header's row in the drive
        // list, then scrolls so the row sits at the top with offset 0.
        indicesAdapter.setItemClickListener { size ->
            val position = gameDrivesAdapter?.findPositionByHeaderIndex(indicesAdapter.selection)
            if (position != null && position != -1) {
                val layoutManager = binding.rlGameDrives.layoutManager as LinearLayoutManager
                layoutManager.scrollToPositionWithOffset(position, 0)
            }
        }

        gameIndicesAdapter = indicesAdapter;
        binding.rlGameIndices.adapter = gameIndicesAdapter
    }

    private fun getPlays(){
        // Does nothing until the activity has a game. The call passes League_2, GameID and null.
        val game = activityViewModel.game.value?.data
        if (game != null){
            viewModel.getGameDrives(game.League_2, game.GameID, null)
        }
    }

    private fun updateList(){
        val isScoringOnly = viewModel.gamePlaysScoringType == 1;
        // Returns early unless the drives are loaded successfully. For example, a toggle made
        // during loading only stores the choice, and the Success branch applies it later.
        val gameDrives = viewModel.gameDrives.value as? Resource.Success ?: return;
        val sortAscending = viewModel.gamePlaysSortingType == 0

        gameDrivesAdapter?.updateWith(gameDrives.data, isScoringOnly, sortAscending)

        // The index strip is hidden in scoring-only mode and only refreshed while shown, always
        // with the scoring filter off.
        binding.rlGameIndices.visibility = if (isScoringOnly) View.GONE else View.VISIBLE;
        if (!isScoringOnly) {
            gameIndicesAdapter?.updateWith(gameDrives.data, false, sortAscending)
        }
    }
}
