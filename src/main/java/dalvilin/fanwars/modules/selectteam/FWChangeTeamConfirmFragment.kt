/*
 * Shows the user's current team next to the newly selected team and asks for confirmation before
 * saving the change. Both teams come from the activity-scoped ViewModel. Yes calls its updateTeam
 * and watches the returned LiveData. On success the activity finishes with RESULT_OK and the saved
 * team under kExtraUserTeam. On failure the fragment shows an alert for code 204, or a snackbar
 * that retries for other errors.
 */
package dalvilin.fanwars.modules.selectteam

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels

import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar

import dalvilin.fanwars.databinding.FragmentFwChangeTeamConfirmBinding
import dalvilin.sportsdata.data.FWTeam
import dalvilin.sportsdata.network.Resource
import dalvilin.sportsdata.utilities.Functions
import dalvilin.sportslib.utils.UIUtils

class FWChangeTeamConfirmFragment : Fragment() {
    /**
     * Scoped to the host activity, so this is the same instance the activity fills with userTeam.
     */
    private val viewModel: ViewModel by activityViewModels()
    private var _binding: FragmentFwChangeTeamConfirmBinding? = null
    /**
     * Valid only while the view exists; reading it when _binding is null throws.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentFwChangeTeamConfirmBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each side is filled only when its team is non-null; otherwise the layout's defaults
        // stay.
        viewModel.userTeam?.let {
            UIUtils.displayImage(binding.ivTeam1Logo, Functions.getTeamDarkLogoURL(context, it.teamId))
            binding.tvTeam1Name.text = it.teamName
        }
        viewModel.selectedTeam?.let {
            // selectedTeam exposes TeamID/TeamName rather than teamId/teamName, so it is a
            // different type from userTeam.
            UIUtils.displayImage(binding.ivTeam2Logo, Functions.getTeamDarkLogoURL(context, it.TeamID))
            binding.tvTeam2Name.text = it.TeamName
        }
        // No closes the whole activity without setting a result.
        binding.btnNo.setOnClickListener { requireActivity().finish() }
        binding.btnYes.setOnClickListener { updateTeam() }
    }

    private fun updateTeam() {
        val dialog = UIUtils.showProgressDialog(requireActivity(), "")
        // Each call starts a new request with its own LiveData; observing with viewLifecycleOwner
        // stops updates once the view is destroyed.
        val teamUpdateLd = viewModel.updateTeam()
        teamUpdateLd.observe(viewLifecycleOwner) {
            when (it) {
                is Resource.Success -> {
                    dialog.dismiss()
                    requireActivity().setResult(Activity.RESULT_OK, Intent().apply {
                        putExtra(FWSelectTeamActivity.kExtraUserTeam, it.data?.body() as FWTeam)
                    })
                    requireActivity().finish()
                }
                is Resource.Error -> {
                    dialog.dismiss()
                    // HTTP 204 is read as the team having already been changed, so no retry is
                    // offered.
                    if (it.data?.code() == 204) {
                        UIUtils.showSimpleAlert(requireActivity(), "", "Looks like you've already changed your favorite team. Please contact us if you feel this is a mistake.")
                    } else {
                        // Other errors offer a retry that reruns updateTeam, opening a new
                        // progress dialog and a new observer.
                        Snackbar.make(binding.btnYes, "error saving team", BaseTransientBottomBar.LENGTH_LONG).setAction("Try again") {
                            updateTeam()
                        }.show()
                    }
                }
                is Resource.Loading -> {}
            }
        }
    }
}
