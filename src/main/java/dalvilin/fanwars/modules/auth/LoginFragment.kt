/*
 * Runs the sign-in and sign-up screen, offering Google, Apple and email options, and uses the
 * shared view model's isNewUser flag to pick between creating an account and logging in. Google
 * results come back through an activity-result launcher, and Apple results come back through
 * Firebase tasks. Both then funnel into createAuthUser or validateUser, which each observe a
 * LiveData of Resource from the view model and keep a progress dialog up until it resolves to
 * Success or Error. A successful sign-up continues to setUserTeam before the dashboard opens,
 * while a successful login opens the dashboard directly. The email path navigates away and can
 * signal back through the saved state handle that the team should be saved.
 */
package dalvilin.fanwars.modules.auth

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.OAuthProvider
import dalvilin.fanwars.R
import dalvilin.fanwars.databinding.FragmentAuthLoginBinding
import dalvilin.fanwars.modules.dashboard.FWDashboardActivity
import dalvilin.sportslib.utils.UIUtils
import dalvilin.sportsdata.network.Resource
import retrofit2.Response

class LoginFragment : Fragment() {

    /**
     * Scoped to the host activity, so every fragment there that uses activityViewModels shares
     * this instance and its isNewUser state.
     */
    private val viewModel: ViewModel by activityViewModels()
    private var _binding: FragmentAuthLoginBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    companion object {
        /**
         * Argument key read in setUserTeam for the team to assign.
         */
        const val kExtraTeamId = "kExtraTeamId"
        /**
         * Saved-state key observed in onViewCreated; a true value written under it triggers
         * setUserTeam.
         */
        const val kExtraShouldSaveTeam = "kExtraShouldSaveTeam"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentAuthLoginBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so a fragment kept on the back stack does not hold a destroyed
        // view hierarchy.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .requestProfile()
            .build()
        val mGoogleSignInClient = GoogleSignIn.getClient(requireActivity(), options)

        // Receives the Google sign-in activity's result; any result code other than RESULT_OK,
        // such as a cancel, is ignored without a message.
        val launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val data: Intent? = result.data
                val task = GoogleSignIn.getSignedInAccountFromIntent(data)

                try {
                    // getResult throws ApiException when Google sign-in failed, which sends
                    // control to the catch below.
                    val account = task.getResult(ApiException::class.java)

                    if (viewModel.isNewUser()) {
                        // The Google account id is passed as googleId with appleId null, so
                        // createAuthUser files the email as the Google address.
                        createAuthUser(account.id, null, account.email, "${account.givenName} ${account.familyName}", account.photoUrl?.toString())
                    } else {
                        validateUser(account.id, null)
                    }
                } catch (e: ApiException) {
                    UIUtils.showSimpleAlert(requireActivity(), "Error", "Error attempting to login using Google. Please contact us if the problem persists")
                }
            }
        }

        // Button labels follow the same isNewUser flag that later chooses between sign-up and
        // login.
        if (viewModel.isNewUser()) {
            binding.btnLoginWithGoogle.setText(R.string.sign_up_with_google)
            binding.btnLoginWithApple.setText(R.string.sign_up_with_apple)
            binding.btnLoginWithEmail.setText(R.string.sign_up_with_email)
        } else {
            binding.btnLoginWithGoogle.setText(R.string.sign_in_with_google)
            binding.btnLoginWithApple.setText(R.string.sign_in_with_apple)
            binding.btnLoginWithEmail.setText(R.string.sign_in_with_email)
        }

        // Google Sign In
        binding.btnLoginWithGoogle.setOnClickListener {
            launcher.launch(mGoogleSignInClient.signInIntent)
        }

        // Apple Sign In using Firebase Auth API directly.
        binding.btnLoginWithApple.setOnClickListener {
            startAppleSignIn()
        }

        // Email Sign In
        binding.btnLoginWithEmail.setOnClickListener {
            findNavController().navigate(R.id.showEmailFragment)
        }

        // Another destination writes this key into this entry's saved state when it returns; only
        // true acts, and the observer follows the view lifecycle.
        findNavController().currentBackStackEntry?.savedStateHandle?.getLiveData<Boolean>(kExtraShouldSaveTeam)?.observe(viewLifecycleOwner) {
            if (it) {
                setUserTeam()
            }
        }
    }

    /**
     * Logs in with only a provider id, so exactly one of googleId and appleId is expected to be
     * non-null; the dialog stays up while the resource is in any state other than Success or
     * Error.
     */
    private fun validateUser(googleId: String?, appleId: String?) {
        val progressDialog = UIUtils.showProgressDialog(requireActivity(), "")
        val data = viewModel.login(null, null, googleId, appleId)
        data.observe(viewLifecycleOwner, Observer {
            if (it is Resource.Error) {
                progressDialog.dismiss()

                // A 204 status on the error's Response is read as no account existing for this id;
                // any other failure gets the generic message.
                if (it.data?.code() == 204) {
                    UIUtils.showSimpleAlert(requireActivity(), "No Account", "No Fan Wars login was found. Please go back and then select Sign Up to create one.")
                } else {
                    UIUtils.showSimpleAlert(requireActivity(), "Error", "An error occurred attempting to login. Please contact us if the problem persists")
                }
            } else if (it is Resource.Success) {
                progressDialog.dismiss()
                launchDashboard()
            }
        })
    }

    private fun createAuthUser(googleId: String?, appleId: String?, emailAddress: String?, userName: String, imageURL: String?) {
        val progressDialog = UIUtils.showProgressDialog(requireActivity(), "")

        // Attaches the email to whichever provider supplied an id; a Google id "abc" with an email
        // gives googleAddress = that email and appleAddress = null.
        val googleAddress = if (googleId != null) emailAddress else null
        val appleAddress = if (appleId != null) emailAddress else null
        val data = viewModel.signup(userName, null, null, imageURL, googleId, googleAddress, appleId, appleAddress)
        data.observe(viewLifecycleOwner, Observer {
            if (it is Resource.Error) {
                progressDialog.dismiss()

                if (it.data?.code() == 204) {
                    // toBoolean is true only for a case-insensitive "true", so a missing or other
                    // header value falls through to the deleted-account message.
                    val isUserActive = it.data?.headers()?.get("User-Active")?.toBoolean()

                    if (isUserActive == true) {
                        // Offers to switch to login with the same ids when the account already
                        // exists and is active.
                        MaterialAlertDialogBuilder(requireActivity())
                            .setTitle(R.string.auth_page_user_exists)
                            .setMessage("A user with this account already exists. Would you like to login as this user?")
                            .setNegativeButton("No", null)
                            .setPositiveButton("Yes") { _, _ ->
                                validateUser(googleId, appleId)
                            }
                            .show()
                    } else {
                        UIUtils.showSimpleAlert(requireActivity(), "Sign-up Error", "An account with this ID has been deleted. Contact us if you are interested in creating a new account with this ID.")
                    }
                } else {
                    UIUtils.showSimpleAlert(requireActivity(), "Error", "An error occurred attempting to create an account. Please contact us if the problem persists")
                }
            } else if (it is Resource.Success) {
                progressDialog.dismiss()
                // A new account gets its team assigned before the dashboard opens.
                setUserTeam()
            }
        })
    }

    /**
     * Builds a Firebase OAuth provider for Apple that requests the email and name scopes.
     */
    private fun startAppleSignIn() {
        val provider = OAuthProvider.newBuilder("apple.com")
        val scopes: MutableList<String?> = ArrayList()
        scopes.add("email")
        scopes.add("name")
        provider.setScopes(scopes)

        val progressDialog = UIUtils.showProgressDialog(requireActivity(), "")
        // Assumes the host activity is FWIntroActivity; any other host makes this cast throw.
        val auth = (requireActivity() as FWIntroActivity).firebaseAuth
        val pendingResultTask = auth.pendingAuthResult
        // Attaches to a provider sign-in still pending from an earlier attempt, for example after
        // the activity was recreated, instead of starting a second one.
        if (pendingResultTask != null) {
            pendingResultTask
                .addOnSuccessListener { authResult ->
                    progressDialog.dismiss()
                    handleAppleAuthResult(authResult)
                }
                .addOnFailureListener {
                    progressDialog.dismiss()
                    showAppleAuthError()
                }
        } else {
            auth.startActivityForSignInWithProvider(requireActivity(), provider.build())
                .addOnSuccessListener { authResult ->
                    progressDialog.dismiss()
                    handleAppleAuthResult(authResult)
                }
                .addOnFailureListener {
                    progressDialog.dismiss()
                    showAppleAuthError()
                }
        }
    }

    private fun handleAppleAuthResult(authResult: AuthResult) {
        val firebaseUser = authResult.user
        // The Apple id is taken from the profile's "sub" entry; the safe cast yields null if that
        // entry is absent or not a string.
        val appleId = authResult.additionalUserInfo?.profile?.get("sub") as? String
        
        if (viewModel.isNewUser()) {
            val email = firebaseUser?.email
            // Firebase may return no display name, so a fixed fallback name is used to satisfy the
            // non-null userName parameter.
            val name = firebaseUser?.displayName ?: "Apple User"
            createAuthUser(null, appleId, email, name, null)
        } else {
            validateUser(null, appleId)
        }
    }

    private fun showAppleAuthError() {
        UIUtils.showSimpleAlert(requireActivity(), "Error", "Error attempting to login using Apple ID. Please contact us if the problem persists")
    }

    private fun setUserTeam() {
        val progressDialog = UIUtils.showProgressDialog(requireActivity(), "")
        // A missing argument, or no arguments bundle at all, yields team id 0.
        val teamId = arguments?.getInt(kExtraTeamId, 0) ?: 0
        val data = viewModel.setUserTeam(teamId)

        data.observe(viewLifecycleOwner, Observer {
            if (it is Resource.Success) {
                progressDialog.dismiss()
                launchDashboard()
            } else if (it is Resource.Error) {
                progressDialog.dismiss()
                // The indefinite Snackbar's retry repeats the whole call, with a fresh progress
                // dialog and a new observer on a new request.
                Snackbar.make(binding.root, "Failed to set user team", Snackbar.LENGTH_INDEFINITE).setAction("Try again") {
                    setUserTeam()
                }.show()
            }
        })
    }

    private fun launchDashboard() {
        val intent = Intent(requireActivity(), FWDashboardActivity::class.java)
        startActivity(intent)
        // Finishing the activity keeps the back button on the dashboard from returning to this
        // auth screen.
        requireActivity().finish()
    }
}
