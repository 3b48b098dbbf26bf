/*
 * Lets a user either register or sign in, depending on the shared view model's isNewUser answer.
 * That answer is read when the view is built, to choose which fields and button label to show, and
 * again on each submit click, to choose which request to send. Local checks run first, and the
 * first bad field gets an inline error so no request is sent. A progress dialog covers the
 * request, whose result is observed for the view's lifecycle. On success, sign-up returns to the
 * previous screen, while login opens the dashboard. A 204 response shows a server-driven message
 * and other errors show a generic network alert.
 */
package dalvilin.fanwars.modules.auth

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import dalvilin.fanwars.R
import dalvilin.fanwars.databinding.FragmentAuthEmailBinding
import dalvilin.fanwars.modules.dashboard.FWDashboardActivity
import dalvilin.sportsdata.network.Resource
import dalvilin.sportslib.extensions.isEmail
import dalvilin.sportslib.utils.UIUtils
import retrofit2.Response

class EmailFragment: Fragment() {
    private var _binding: FragmentAuthEmailBinding? = null
    /**
     * Throws if read before onCreateView has assigned _binding.
     */
    private val binding get() = _binding!!
    /**
     * Scoped to the host activity, so this is the same instance FWIntroActivity gets from
     * viewModels() and both see the same isNewUser result.
     */
    private val viewModel: ViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentAuthEmailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Name fields are only shown, and only validated, for new users.
        if(viewModel.isNewUser()){
            binding.etFirstName.visibility = View.VISIBLE
            binding.etLastName.visibility = View.VISIBLE
            binding.btnSubmit.text = getString(R.string.submit)
        }else{
            binding.etFirstName.visibility = View.GONE
            binding.etLastName.visibility = View.GONE
            binding.btnSubmit.text = getString(R.string.login)
        }

        binding.btnSubmit.setOnClickListener {
            UIUtils.hideKeyboard(requireActivity())
            // Re-checked on every click rather than cached from onViewCreated.
            if(viewModel.isNewUser()){
                createAuthUser()
            }else{
                validateAuthUser()
            }
        }
    }

    private fun createAuthUser(){
        val email = binding.etEmail.text.toString()
        val firstName = binding.etFirstName.text.toString()
        val lastName = binding.etLastName.text.toString()
        val password = binding.etPassword.text.toString()

        // Only the trimmed text is checked, but the untrimmed email string is what gets sent to
        // signup.
        if(!email.trim().isEmail()){
            binding.etEmail.error = "A valid e-mail address is required"
            return
        }

        if(firstName.trim().isEmpty()){
            binding.etFirstName.error = "First name is required"
            return
        }

        if(lastName.trim().isEmpty()){
            binding.etLastName.error = "Last name is required"
            return
        }

        // The password is not trimmed, so a password of spaces only passes this check.
        if(password.isEmpty()){
            binding.etPassword.error = "A password is required"
            return
        }

        // Dismissed in both the Success and Error branches; Loading leaves it showing.
        val d = UIUtils.showProgressDialog(requireActivity(), "")

        // Names are joined with one space, so "Jo" and "Park" become "Jo Park". Untrimmed fields
        // keep any spaces around them.
        viewModel.signup(
            "$firstName $lastName",
            email,
            password).observe(viewLifecycleOwner) {
            when(it){
                is Resource.Success -> {
                    d.dismiss()
                    // Must run before popBackStack, while the target is still the previous entry,
                    // so that screen can read the flag from its savedStateHandle once it is back
                    // on top.
                    findNavController().previousBackStackEntry?.savedStateHandle?.set("kExtraShouldSaveTeam", true)
                    findNavController().popBackStack()
                }

                is Resource.Error -> {
                    d.dismiss()

                    // A 204 here is treated as an answer from the server, not a network failure. A
                    // null or other code falls to the generic alert.
                    val error = it.data as Response<*>?
                    if(error != null && error.code() == 204){
                        // toBoolean gives true only for "true", ignoring case. A missing or other
                        // header gives false, which picks the deleted-account texts.
                        val userIsActive = error.headers()["User-Active"]?.toBoolean() ?: false
                        UIUtils.showSimpleAlert(requireActivity(),
                            if(userIsActive) R.string.auth_page_user_exists
                            else R.string.auth_page_user_deleted_title,
                            if(userIsActive) R.string.auth_page_user_exists_message_for_email
                            else R.string.auth_page_user_deleted_message
                        )
                    }else{
                        UIUtils.showSimpleAlert(requireActivity(), "Sign Up Error",
                            "A network error occurred. Please contact us if the problem persists.")
                    }
                }

                is Resource.Loading -> {
                }
            }
        }
    }

    private fun validateAuthUser(){
        val email = binding.etEmail.text.toString()
        val password = binding.etPassword.text.toString()

        if(!email.trim().isEmail()){
            binding.etEmail.error = "A valid e-mail address is required"
            return
        }

        if(password.isEmpty()){
            binding.etPassword.error = "A password is required"
            return
        }

        val d = UIUtils.showProgressDialog(requireActivity(), "")

        viewModel.login(
            email,
            password).observe(viewLifecycleOwner) {
            when(it){
                is Resource.Success -> {
                    d.dismiss()

                    startActivity(Intent(requireActivity(), FWDashboardActivity::class.java))
                    // Finishing the auth activity stops Back from returning to the sign-in flow.
                    requireActivity().finish()
                }

                is Resource.Error -> {
                    d.dismiss()

                    val error = it.data as Response<*>?
                    if(error != null && error.code() == 204){
                        // Shows the server's Error-Message header when present, otherwise the
                        // fixed fallback text.
                        val msg = error.headers()["Error-Message"] ?: "incorrect user name or password"
                        UIUtils.showSimpleAlert(requireActivity(), "Login Error", msg)
                    }else{
                        UIUtils.showSimpleAlert(requireActivity(), "Login Error",
                            "A network error occurred. Please contact us if the problem persists.")
                    }
                }

                is Resource.Loading -> {
                }
            }
        }
    }
}
