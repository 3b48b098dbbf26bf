/*
 * Shows a two-column team picker, one column per conference, and moves on when the user taps Next.
 * The team lists come from a view model scoped to the host activity, so the data and the chosen
 * team stay in place across navigation. Each emission of the lists builds a fresh TeamsAdapter,
 * which also clears any earlier pick. The Next menu action reads the adapter's selection and sends
 * a signed-in user to a confirm page, or an anonymous user to login with the team ID.
 */
package dalvilin.fanwars.modules.selectteam

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.findNavController
import dalvilin.fanwars.R
import dalvilin.fanwars.databinding.FragmentFwSelectTeamBinding
import dalvilin.sportslib.utils.UIUtils

class FWSelectTeamFragment : Fragment() {
    private var _binding: FragmentFwSelectTeamBinding? = null
    /**
     * Non-null view of the binding, valid only between onCreateView and onDestroyView; it throws
     * if read outside that window, for example from a late callback.
     */
    private val binding get() = _binding!!
    /**
     * Scoped to the host activity, so values written here, such as selectedTeam, stay in place
     * after navigating to the next destination.
     */
    private val viewModel: ViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentFwSelectTeamBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tied to the view lifecycle, so no update reaches a destroyed binding. The spinner is
        // hidden on any emission, null included, and a null value leaves the list empty.
        viewModel.teams.observe(viewLifecycleOwner) { teams ->
            binding.progressBar.hide()
            teams?.let {
                // first fills the left column and second the right column; the conference names
                // are read from the view model at that moment, not from the emitted pair.
                binding.recyclerView.adapter = TeamsAdapter(it.first, it.second)
                binding.tvConference1.text = viewModel.conference1?.ConferenceName
                binding.tvConference2.text = viewModel.conference2?.ConferenceName
            }
        }

        // Registered against the view lifecycle at STARTED, so the menu shows only while the view
        // is started, and the provider is dropped along with the view.
        requireActivity().addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.menu_edit, menu)
            }

            override fun onPrepareMenu(menu: Menu) {
                super.onPrepareMenu(menu)

                // This screen only offers the Next action from the shared edit menu, so Save is
                // hidden.
                menu.findItem(R.id.action_save).isVisible = false
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                when (menuItem.itemId) {
                    R.id.action_next -> {
                        val adapter = binding.recyclerView.adapter
                        if (adapter is TeamsAdapter) {
                            // With no team picked, tapping Next does nothing but still counts as
                            // handled.
                            adapter.selectedTeam?.let { selectedTeam ->
                                if (viewModel.authUserId != null) {
                                    val userTeam = viewModel.userTeam
                                    // Picking the team the user already follows only shows an
                                    // alert with an empty title, and the screen stays put.
                                    if (userTeam != null && selectedTeam.TeamID == userTeam.teamId) {
                                        UIUtils.showSimpleAlert(requireActivity(), "", getString(R.string.select_team_page_already_favorite))
                                    }
                                    else {
                                        viewModel.selectedTeam = selectedTeam

                                        findNavController().navigate(R.id.showConfirmChangePage)
                                    }
                                }
                                else {
                                    // Without a signed-in user, the pick travels to login as a
                                    // navigation argument under kExtraTeamId instead of through
                                    // the view model.
                                    val args: Bundle? = bundleOf(
                                        Pair("kExtraTeamId", selectedTeam.TeamID)
                                    )
                                    findNavController().navigate(R.id.selectTeamToLogin, args)
                                }
                            }
                        }
                        return true
                    }
                }

                // Other items are left for other menu providers or the activity.
                return false
            }
        }, viewLifecycleOwner, Lifecycle.State.STARTED)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared here because the fragment can outlive its view; keeping the binding would hold
        // on to the old view tree.
        _binding = null
    }
}
