/*
 * Hosts a Compose modal in a fragment added over android.R.id.content. show() adds at most one
 * instance under TAG and passes the tout as JSON in the arguments. onCreate seeds the view model's
 * leagues, and the modal's dismiss callback runs saveAndClose. saveAndClose starts the save,
 * removes the fragment at once, and posts the save's outcome as a fragment result under
 * REQUEST_KEY with the key RESULT_SAVED.
 */
package dalvilin.sportslib.picks.touts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import dalvilin.sports.modules.notifications.tout.ToutNotificationsModal
import dalvilin.sports.modules.notifications.tout.ToutNotificationsViewModel
import dalvilin.sports.theme.AppTheme
import dalvilin.sportsdata.data.Tout
import dalvilin.sportsdata.model.League
import dalvilin.sportsdata.utilities.JSONObjectCreator
import dalvilin.sportslib.SportsLibraryApplication
import dalvilin.sportslib.utils.UIUtils

/**
 * Lets the user choose the leagues a tout's pick alerts cover (all-sports app). Shows the tout
 * notifications modal over the activity; closing it saves the choice and sends REQUEST_KEY to the
 * activity's fragment manager.
 */
@AndroidEntryPoint(Fragment::class)
class ToutNotificationsFragment : Hilt_ToutNotificationsFragment() {

    private val viewModel: ToutNotificationsViewModel by viewModels()

    /**
     * Parsed on first use from the arguments set in show(), and only once per fragment instance.
     */
    private val tout: Tout by lazy {
        JSONObjectCreator.createObject(requireArguments().getString(ARG_TOUT), Tout::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model can outlive a recreated fragment. Seeding only while it has no leagues
        // keeps choices already made.
        if (viewModel.allLeagues.isEmpty()) {
            // Falls back to a new League() when the application returns none.
            viewModel.initializeLeagues(tout.ToutID, SportsLibraryApplication.getLeague() ?: League())
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            // The composition is disposed when the fragment view's lifecycle is destroyed.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            // The theme is read once, when the view is created.
            val darkTheme = UIUtils.isMaterialDarkTheme(requireContext())
            setContent {
                AppTheme(useDarkTheme = darkTheme) {
                    ToutNotificationsModal(
                        tout = tout,
                        onDismiss = { saveAndClose() },
                        viewModel = viewModel
                    )
                }
            }
        }

    private fun saveAndClose() {
        // After removal isAdded is false, so a second dismiss returns here instead of letting
        // requireActivity throw.
        if (!isAdded) return
        val activity = requireActivity()
        // Read before the coroutine starts, so the save uses this id.
        val toutId = tout.ToutID
        // The save outlives this fragment, so it runs in the activity's scope.
        activity.lifecycleScope.launch {
            val saved = viewModel.saveNotifications(toutId)
            // Listeners registered on the activity's fragment manager for REQUEST_KEY hear this
            // only after the save finishes, when the modal is already gone.
            activity.supportFragmentManager.setFragmentResult(REQUEST_KEY, bundleOf(RESULT_SAVED to saved))
        }
        // commitAllowingStateLoss lets the removal go through even after the state is saved, where
        // commit would throw.
        parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
    }

    companion object {
        const val REQUEST_KEY = "ToutNotificationsFragment"
        const val RESULT_SAVED = "saved"
        private const val ARG_TOUT = "tout"
        private const val TAG = "ToutNotificationsFragment"

        fun show(fragmentManager: FragmentManager, tout: Tout) {
            // A second call while a modal is already shown does nothing.
            if (fragmentManager.findFragmentByTag(TAG) != null) return
            val fragment = ToutNotificationsFragment().apply {
                arguments = bundleOf(ARG_TOUT to JSONObjectCreator.createJson(tout))
            }
            // A plain commit throws if the activity's state is already saved.
            fragmentManager.beginTransaction()
                .add(android.R.id.content, fragment, TAG)
                .commit()
        }
    }
}
