/*
 * Holds one widget's settings screen state, the offered leagues, the chosen league, whether it has
 * conferences and the loaded conference list, exposed as a StateFlow. Setting leagueHelper starts
 * the flow: loadLeagues picks the initial league and calls onSelectLeague, which may fetch
 * conferences in viewModelScope. The active conference and update interval live in plain fields
 * outside that state.
 */
package dalvilin.sportslib.appwidget

import android.app.Application
import android.appwidget.AppWidgetManager
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import dalvilin.sportsdata.data.Conference
import dalvilin.sportsdata.model.League
import dalvilin.sportsdata.network.Resource
import dalvilin.sportsdata.network.RestClient
import dalvilin.sportsdata.network.WebService
import dalvilin.sportsdata.storage.LocalStorage
import dalvilin.sportslib.SportsLibraryApplication
import dalvilin.sportslib.repositories.LeagueRepository

/**
 * Settings of one home-screen widget: league (or favorite teams), conference of an NCAA league and
 * update interval. Choices are kept here until saveSettings writes them.
 */
class WidgetSettingsViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle
) : AndroidViewModel(application) {

    private val localStorage: LocalStorage = LocalStorage.from(application)
    /**
     * Builds its own Retrofit WebService for conference lookups.
     */
    private val leagueRepository = LeagueRepository(RestClient.getRetrofit(application).create(WebService::class.java))

    /** From the intent that opened the screen (the widget's settings button or the host's configure step). */
    val appWidgetId: Int = savedStateHandle.get<Int>(AppWidgetManager.EXTRA_APPWIDGET_ID)
        ?: AppWidgetManager.INVALID_APPWIDGET_ID

    private val _uiState = MutableStateFlow(SettingsUiState())
    val uiState: StateFlow<SettingsUiState> = _uiState.asStateFlow()

    /** Minutes between widget refreshes. */
    var updateInterval: Int = localStorage.getUpdateIntervalForWidget(appWidgetId)

    /**
     * Not part of uiState, so choosing a conference does not emit a new state.
     */
    private var activeConference: Conference? = null

    /**
     * Setting it (again) loads the leagues it offers.
     */
    var leagueHelper: LeagueHelper? = null
        set(value) {
            field = value
            // Runs on every assignment, so leagues and the selected league are recomputed each
            // time; a null helper stops at the early return.
            loadLeagues()
        }

    /**
     * The choices offered in the interval picker, in minutes.
     */
    fun getIntervalItems(): List<Int> = listOf(5, 10, 15, 30, 60)

    private fun loadLeagues() {
        val helper = leagueHelper ?: return
        val leagues = helper.getLeagues(getApplication())
        // The stored league, else the app's league, else the first offered.
        val storedLeagueId = localStorage.getActiveLeagueForWidget(appWidgetId)
        // A stored 0 means unset; e.g. with nothing stored and the app's league id 4, league 4 is
        // chosen if offered, while a stored -1 matches the favorites entry.
        val leagueId = if (storedLeagueId != 0) storedLeagueId else SportsLibraryApplication.getLeague()?.LeagueID
        val league = leagues.firstOrNull { it.LeagueID == leagueId } ?: leagues.firstOrNull()
        // The selector shows only when there is a choice, i.e. more than one league counting
        // favorites.
        _uiState.update { it.copy(leagues = leagues, showLeagueSelector = leagues.size > 1) }
        league?.let { onSelectLeague(it) }
    }

    fun onSelectLeague(league: League) {
        // Clears the old league's conference before any new list arrives.
        activeConference = null
        val hasConferences = AppWidgetUtils.hasConferences(league.LeagueID)
        _uiState.update { it.copy(league = league, hasConferences = hasConferences, conferences = emptyList()) }
        if (hasConferences) {
            loadConferences(league)
        }
    }

    private fun loadConferences(league: League) {
        viewModelScope.launch {
            val resource = leagueRepository.loadConferences(league.LeagueID)
            // A failed or empty load leaves the list empty and activeConference null.
            val conferences = if (resource is Resource.Success) resource.data.orEmpty() else emptyList()
            // A league picked meanwhile wins.
            if (_uiState.value.league?.LeagueID != league.LeagueID) return@launch
            val storedConferenceId = localStorage.getConferenceIdForLeagueWidget(appWidgetId, league.LeagueID)
            // The stored conference if it is in the list, else the first; a null stored id matches
            // none.
            activeConference = conferences.firstOrNull { it.ConferenceID == storedConferenceId } ?: conferences.firstOrNull()
            _uiState.update { it.copy(conferences = conferences) }
        }
    }

    fun getActiveConference(): Conference? = activeConference

    fun setActiveConference(conference: Conference) {
        activeConference = conference
    }

    fun saveSettings() {
        _uiState.value.league?.let { league ->
            localStorage.setActiveLeagueForWidget(appWidgetId, league.LeagueID)
            // Conferences are written only for leagues that have them; a null activeConference
            // removes the stored one.
            if (_uiState.value.hasConferences) {
                localStorage.setConferenceIdForLeagueWidget(appWidgetId, league.LeagueID, activeConference?.ConferenceID)
            }
        }
        // Saved even when no league is selected.
        localStorage.setUpdateIntervalForWidget(appWidgetId, updateInterval)
    }
}
