/*
 * Shows the authentication intro screen and sends the user on from it. Its buttons close the
 * hosting activity, record in the activity-scoped view model whether the user is new before going
 * to team selection or login, open the rules page in a custom tab, or show an info dialog with the
 * app version and an email contact action. The view binding exists only between onCreateView and
 * onDestroyView.
 */
package dalvilin.fanwars.modules.auth

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import dalvilin.fanwars.R
import dalvilin.fanwars.databinding.FragmentAuthIntroBinding
import dalvilin.sportslib.utils.ApplicationUtils
import dalvilin.sportslib.utils.UIUtils
import dalvilin.sportslib.utils.ViewInsetUtils

class IntroFragment : Fragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView, so the non-null binding getter throws if
     * used outside that window.
     */
    private var _binding: FragmentAuthIntroBinding? = null
    private val binding get() = _binding!!

    /**
     * Scoped to the activity, so later fragments in the same activity read the new-user flag set
     * here.
     */
    private val viewModel: ViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        _binding = FragmentAuthIntroBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Apply status bar padding to the header
        val headerLayout = view.findViewById<View>(R.id.headerLayout)
        ViewInsetUtils.applyStatusBarTopPadding(headerLayout)

        binding.btnClose.setOnClickListener {
            // Ends the whole hosting activity, not only this fragment.
            requireActivity().finish()
        }

        binding.btnSignUp.setOnClickListener {
            // The flag is set before navigating so that the next destination already sees the
            // chosen path.
            viewModel.setNewUser(true)
            findNavController().navigate(R.id.showSelectTeamPage)
        }

        binding.btnSignIn.setOnClickListener {
            viewModel.setNewUser(false)
            findNavController().navigate(R.id.introToLogin)
        }

        binding.btnViewRules.setOnClickListener {
            UIUtils.sendLinkToCustomTabs(requireActivity(), "https://www.sportsapps.example/sportsdata/FanWarsRules.htm")
        }

        binding.btnAppInfo.setOnClickListener {
            MaterialAlertDialogBuilder(requireActivity())
                .setTitle(R.string.info_dialog_title)
                .setMessage(getString(R.string.info_dialog_message, ApplicationUtils.getAppVersion(requireActivity())))
                .setPositiveButton(R.string.intro_fragment_contact_us) { _, _ ->
                    val emailUriString =
                        String.format(
                            getString(R.string.intro_fragment_send_email),
                            getString(R.string.contact_email),
                            getString(R.string.contact_subject),
                        )
                    val emailUri = Uri.parse(emailUriString)
                    val emailIntent = Intent(Intent.ACTION_VIEW, emailUri)
                    startActivity(emailIntent)
                }
                .setNegativeButton(R.string.intro_fragment_send_email_close, null)
                .show()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference so the fragment does not keep the destroyed view hierarchy alive.
        _binding = null
    }
}
