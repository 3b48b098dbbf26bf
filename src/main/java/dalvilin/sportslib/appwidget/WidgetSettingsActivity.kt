/*
 * A base settings screen for placing an app widget: it shows update-interval, league and
 * conference choices and returns the chosen widget id to the widget host. onCreate first checks
 * the view model's appWidgetId and exits at once with a canceled result if it is invalid.
 * Otherwise coroutines watch slices of uiState while the activity is started, updating button
 * labels and visibility and rebuilding the league and conference popups. The Done button saves
 * settings, calls the subclass's startWidgetWorker, then returns RESULT_OK with the widget id.
 */
package dalvilin.sportslib.appwidget

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import androidx.activity.viewModels
import androidx.appcompat.widget.PopupMenu
import androidx.core.view.WindowCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import java.util.Locale
import dalvilin.sportsdata.data.Conference
import dalvilin.sportsdata.model.League
import dalvilin.sportslib.R
import dalvilin.sportslib.common.ui.FontScaleCompatActivity
import dalvilin.sportslib.databinding.ActivityWidgetSettingsBinding
import dalvilin.sportslib.utils.ViewInsetUtils

abstract class WidgetSettingsActivity : FontScaleCompatActivity() {
    lateinit var binding: ActivityWidgetSettingsBinding
    val viewModel: WidgetSettingsViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Edge-to-edge is enabled before any content exists; the status-bar padding applied below
        // keeps the layout from drawing under the status bar.
        WindowCompat.enableEdgeToEdge(window)
        super.onCreate(savedInstanceState)

        binding = ActivityWidgetSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        ViewInsetUtils.applyStatusBarTopPadding(binding.root)

        // Without a valid widget id the host gets a canceled result, and the early return skips
        // every listener and collector setup.
        if (viewModel.appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            setResult(RESULT_CANCELED)
            finish()
            return
        }

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setTitle(R.string.widget_settings_activity_title)

        lifecycleScope.launch {
            // Collection runs only while STARTED and restarts on each return to that state, with
            // one child coroutine per uiState field so each view reacts to its own slice.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.uiState.map { it.league }.collect { league ->
                        binding.btnLeagues.text = league?.DisplayName
                    }
                }
                launch {
                    viewModel.uiState.map { it.showLeagueSelector }.collect { showLeagueSelector ->
                        binding.btnLeagues.isVisible = showLeagueSelector
                    }
                }
                launch {
                    // Each emission builds a new popup and replaces the button's click listener,
                    // so only the latest league list is ever shown.
                    viewModel.uiState.map { it.leagues }.collect { leagues ->
                        setupLeaguesMenu(leagues)
                    }
                }
                launch {
                    viewModel.uiState.map { it.hasConferences }.collect { hasConferences ->
                        binding.btnConferences.isVisible = hasConferences
                    }
                }
                launch {
                    viewModel.uiState.map { it.conferences }.collect { conferences ->
                        setupConferencesMenu(conferences)
                    }
                }
            }
        }

        // The anonymous object overrides nothing, so it uses only what the LeagueHelper interface
        // itself defines.
        viewModel.leagueHelper = object : LeagueHelper {}

        setupUpdateIntervalMenu()

        // Settings are saved before startWidgetWorker runs, and the widget id is put into the
        // result intent that goes back with RESULT_OK.
        binding.btnDone.setOnClickListener {
            viewModel.saveSettings()
            startWidgetWorker()
            val resultValue = Intent().apply {
                putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, viewModel.appWidgetId)
            }
            setResult(RESULT_OK, resultValue)
            finish()
        }
    }

    /**
     * No result is set here, so leaving by Up finishes with the activity's default canceled
     * result.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    private fun setupUpdateIntervalMenu() {
        // Locale.US keeps the digits ASCII on any device; an interval of 30 shows as "30 "
        // followed by the minutes_short string.
        binding.btnUpdateInterval.text = String.format(Locale.US, "%d %s", viewModel.updateInterval, getString(R.string.minutes_short))

        val popup = PopupMenu(this, binding.btnUpdateInterval)
        val updateIntervalItems = viewModel.getIntervalItems()

        // The menu item order doubles as the index into the interval items
        for (i in updateIntervalItems.indices) {
            val item = updateIntervalItems[i]
            val itemText = String.format(Locale.US, "%d %s", item, getString(R.string.minutes_short))
            // Every item shares Menu.NONE as its id, so order is the only value that tells items
            // apart on click.
            popup.menu.add(Menu.NONE, Menu.NONE, i, itemText)
        }

        popup.setOnMenuItemClickListener { menuItem ->
            viewModel.updateInterval = viewModel.getIntervalItems()[menuItem.order]
            binding.btnUpdateInterval.text = String.format(Locale.US, "%d %s", viewModel.updateInterval, getString(R.string.minutes_short))
            true
        }

        binding.btnUpdateInterval.setOnClickListener {
            popup.show()
        }
    }

    private fun setupLeaguesMenu(leagues: List<League>) {
        // The label is refreshed from the current state because this method runs again each time
        // the league list changes.
        binding.btnLeagues.text = viewModel.uiState.value.league?.DisplayName
        val leaguePopup = PopupMenu(this, binding.btnLeagues)

        for ((index, item) in leagues.withIndex()) {
            leaguePopup.menu.add(Menu.NONE, Menu.NONE, index, item.DisplayName)
        }

        leaguePopup.setOnMenuItemClickListener { menuItem ->
            val selectedItem = leagues[menuItem.order]
            viewModel.onSelectLeague(selectedItem)
            binding.btnLeagues.text = selectedItem.DisplayName
            true
        }

        binding.btnLeagues.setOnClickListener {
            leaguePopup.show()
        }
    }

    private fun setupConferencesMenu(conferences: List<Conference>) {
        // The label comes from getActiveConference rather than uiState, so it reflects the view
        // model's active conference when the list arrives.
        binding.btnConferences.text = viewModel.getActiveConference()?.ConferenceName
        val conferencePopup = PopupMenu(this, binding.btnConferences)

        for ((index, item) in conferences.withIndex()) {
            conferencePopup.menu.add(Menu.NONE, Menu.NONE, index, item.ConferenceName)
        }

        conferencePopup.setOnMenuItemClickListener { menuItem ->
            val selectedItem = conferences[menuItem.order]
            binding.btnConferences.text = selectedItem.ConferenceName
            viewModel.setActiveConference(selectedItem)
            true
        }

        binding.btnConferences.setOnClickListener {
            conferencePopup.show()
        }
    }

    /**
     * Called only from the Done handler, after saveSettings.
     */
    abstract fun startWidgetWorker()
}
