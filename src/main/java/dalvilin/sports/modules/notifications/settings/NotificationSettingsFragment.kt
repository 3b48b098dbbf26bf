package dalvilin.sports.modules.notifications.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.content.DialogInterface
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.DividerItemDecoration
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.launch
import dalvilin.sports.databinding.FragmentNotificationSettingsBinding
import dalvilin.sportsdata.data.NewsSource
import dalvilin.sportsdata.data.Notification
import dalvilin.sportsdata.network.Resource
import dalvilin.sportsdata.utilities.JSONObjectCreator

/**
 * Bottom sheet for one notification's settings. Toggles only edit the view model's lists, and
 * nothing is reported until the sheet is dismissed, when the matching save callback runs once.
 */
class NotificationSettingsFragment: BottomSheetDialogFragment() {
    companion object {
        const val kExtraNotification = "kExtraNotification"
        const val kExtraLeagueId = "kExtraLeagueId"
        const val kExtraGameId = "kExtraGameId"
        const val kExtraTeamId = "kExtraTeamId"

        // use this function if you want to show the fragment
        fun show(
            fragmentManager: FragmentManager,
            notification: Notification,
            leagueId: Int,
            gameId: Int,
            teamId: Int,
            notificationSettingsCompleted: NotificationSettingsCompleted
        ) {
            // instantiate fragment instance
            val fragment = NotificationSettingsFragment()
            // The listener lives only in this field, not in the arguments: a fragment the system
            // recreates gets its arguments back but not this, so its host sets it again.
            fragment.notificationSettingsCompleted = notificationSettingsCompleted

            // set up arguments to be passed as a bundle
            val bundle = Bundle()
            // Arguments must be Bundle types, so the notification travels as a JSON string.
            bundle.putString(kExtraNotification, JSONObjectCreator.createJson(notification))
            bundle.putInt(kExtraLeagueId, leagueId)
            bundle.putInt(kExtraGameId, gameId)
            bundle.putInt(kExtraTeamId, teamId)

            // set arguments
            fragment.arguments = bundle

            // show fragment instance
            fragment.show(fragmentManager, NotificationSettingsFragment::class.java.canonicalName)
        }
    }

    private var _binding: FragmentNotificationSettingsBinding? = null
    /**
     * Valid only after onCreateView; reading it earlier throws a NullPointerException.
     */
    private val binding get() = _binding!!
    private val viewModel: ViewModel by viewModels()
    var notificationSettingsCompleted: NotificationSettingsCompleted? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // store view binding
        _binding = FragmentNotificationSettingsBinding.inflate(inflater, container, false)

        // return view
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // setup adapter
        val adapter = SettingsAdapter()
        binding.recyclerView.adapter = adapter
        binding.recyclerView.addItemDecoration(DividerItemDecoration(requireActivity(), DividerItemDecoration.VERTICAL))

        // setup listener for events within settings adapter
        adapter.actionListener = object: NotificationSettingsListener {
            override fun onNewsSourceSelected(source: NewsSource) {
                if(source.isSelected) {
                    // The contains check keeps each id at most once, so the list acts as a set and
                    // one remove clears it.
                    if(!viewModel.selectedNewsSources.contains(source.NewsSourceID)) {
                        viewModel.selectedNewsSources.add(source.NewsSourceID)
                    }
                } else {
                    // remove takes the id as a value, not an index; an id not in the list is
                    // ignored.
                    viewModel.selectedNewsSources.remove(source.NewsSourceID)
                }
            }

            override fun onSelectLineType(line: Int, selected: Boolean) {
                if(selected) {
                    if(!viewModel.lineTypes.contains(line)) {
                        viewModel.lineTypes.add(line)
                    }
                } else {
                    viewModel.lineTypes.remove(line)
                }
            }

            override fun onSelectLineSubType(line: Int, selected: Boolean) {
                if(selected) {
                    if(!viewModel.lineSubTypes.contains(line)) {
                        viewModel.lineSubTypes.add(line)
                    }
                } else {
                    viewModel.lineSubTypes.remove(line)
                }
            }

            override fun onSelectRemindTime(time: Int, selected: Boolean) {
                if(selected) {
                    if(!viewModel.reminderTimes.contains(time)) {
                        viewModel.reminderTimes.add(time)
                    }
                } else {
                    viewModel.reminderTimes.remove(time)
                }
            }
        }

        // listen for loading state of the settings data
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops below STARTED and restarts on return, so views are only touched
            // while the sheet is visible.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.dataState.collect { resource: Resource<String> ->
                        when(resource) {
                            is Resource.Loading -> {
                                binding.progressBar.show()
                            }
                            is Resource.Success -> {
                                // hide progress bar and update adapter with the loaded data
                                binding.progressBar.hide()

                                // setup based on notification type
                                when(viewModel.notification.NotificationType) {
                                    82 -> adapter.updateWithReminderTimes(
                                        viewModel.reminderTimes
                                    )
                                    76 -> adapter.updateWithLineTypes(
                                        viewModel.lineTypes,
                                        viewModel.lineSubTypes,
                                        viewModel.leagueId
                                    )
                                    // Only this type shows the news source description.
                                    56 -> {
                                        binding.tvNewsSourceDescription.visibility = View.VISIBLE
                                        adapter.updateWithNewsSources(
                                            viewModel.newsSources,
                                            viewModel.selectedNewsSources
                                        )
                                    }
                                }
                            }
                            else -> {
                                // Any state other than Loading or Success only hides the progress
                                // bar and leaves the adapter as it was.
                                binding.progressBar.hide()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs on every dismissal with no cancel path, so the lists are saved in whatever state the
     * toggles left them. Types other than these three save nothing.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // save preferences when notification sheet is dismissed
        when(viewModel.notification.NotificationType) {
            82 -> {
                // save update new preferences
                notificationSettingsCompleted?.onSaveReminderTimes(
                    viewModel.notification,
                    viewModel.reminderTimes
                )
            }
            56 -> {
                // save update new preferences
                notificationSettingsCompleted?.onSaveNewsSources(
                    viewModel.notification,
                    viewModel.selectedNewsSources
                )
            }
            76 -> {
                // save update new preferences
                notificationSettingsCompleted?.onSaveLineTypes(
                    viewModel.notification,
                    viewModel.lineTypes,
                    viewModel.lineSubTypes
                )
            }
        }
    }

    // Interface containing methods to be called once a
    // settings has been made in the fragment
    interface NotificationSettingsCompleted {
        /**
         * The lists passed are the view model's own instances, not copies.
         */
        fun onSaveNewsSources(notification: Notification, newsSources: MutableList<Int>)
        fun onSaveLineTypes(
            notification: Notification,
            lineTypes: MutableList<Int>,
            lineSubTypes: MutableList<Int>
        )
        fun onSaveReminderTimes(notification: Notification, reminderTimes: MutableList<Int>)
    }
}
