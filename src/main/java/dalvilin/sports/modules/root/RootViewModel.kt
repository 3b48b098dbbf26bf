package dalvilin.sports.modules.root

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import dalvilin.sports.storage.LocalStorage
import dalvilin.sportsdata.data.Conference
import dalvilin.sportsdata.model.League
import dalvilin.sportsdata.network.Resource
import dalvilin.sportslib.SportsLibraryApplication
import dalvilin.sportslib.repositories.LeagueRepository
import dalvilin.sportslib.utils.ApplicationUtils
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * State of the dashboard shell: the active league (or favourites), the tabs it offers, the tab
 * shown and the conferences of each league.
 */
@HiltViewModel
class RootViewModel @Inject constructor(
    private val localStorage: LocalStorage,
    private val leagueRepository: LeagueRepository,
) : ViewModel() {

    /**
     * The leagues the user shows, in display order; the app's own league in a single-league app.
     * Read from storage on each use, so the header and footer show edits made in settings once
     * they recompose on resume.
     */
    val activeLeagues: List<League> get() = loadActiveLeagues()

    var activeLeague by mutableStateOf(
        SportsLibraryApplication.getLeague()?.let { last -> activeLeagues.find { it.LeagueID == last.LeagueID } ?: last }
            ?: activeLeagues.first()
    )
        private set

    var isFavoriteGamesSelected by mutableStateOf(localStorage.isFavoriteGamesSelected())
        private set
    var isFavoriteTeamsSelected by mutableStateOf(localStorage.isFavoriteTeamsSelected())
        private set

    val tabItems: MutableState<List<TabItem>> = mutableStateOf(generateTabItems(activeLeague))

    var mainTabType by mutableStateOf(tabItems.value.first().type)

    val keepScreenOn: Boolean get() = localStorage.isKeepScreenOn()

    private val conferencesMap = mutableStateMapOf<Int, List<Conference>>()
    private val failedConferenceLeagues = mutableSetOf<Int>()

    init {
        updateConferencesMap()
    }

    private fun loadActiveLeagues(): List<League> {
        val leagues = localStorage.getLeagues()
        if (!ApplicationUtils.isAllSportsApp()) {
            return listOfNotNull(SportsLibraryApplication.getLeague()).ifEmpty { leagues.take(1) }
        }
        val selected = localStorage.getSelectedLeagues().mapNotNull { id -> leagues.find { it.LeagueID == id } }
        return selected.ifEmpty { leagues }
    }

    /**
     * A league makes it the active one; null selects the favourites of the games or teams tab.
     * If the shown tab doesn't exist for the new league, the first tab of that league is shown.
     */
    fun updateActiveLeague(league: League?) {
        if (league == null) {
            when (mainTabType) {
                MainTabType.MAIN_TAB_GAMES -> setFavoriteGames(true)
                MainTabType.MAIN_TAB_TEAMS -> setFavoriteTeams(true)
                else -> {}
            }
            return
        }

        when (mainTabType) {
            MainTabType.MAIN_TAB_GAMES -> setFavoriteGames(false)
            MainTabType.MAIN_TAB_TEAMS -> setFavoriteTeams(false)
            else -> {}
        }
        activeLeague = league
        SportsLibraryApplication.setLeague(league)
        tabItems.value = generateTabItems(league)
        if (!isTabValid(mainTabType)) {
            mainTabType = tabItems.value.first().type
        }
        updateConferencesMap()
    }

    private fun setFavoriteGames(selected: Boolean) {
        isFavoriteGamesSelected = selected
        localStorage.setFavoriteGamesSelected(selected)
    }

    private fun setFavoriteTeams(selected: Boolean) {
        isFavoriteTeamsSelected = selected
        localStorage.setFavoriteTeamsSelected(selected)
    }

    fun isTabValid(tab: MainTabType): Boolean = tabItems.value.any { it.type == tab }

    /**
     * Loads the active league's conferences unless they are loaded; a failed load is tried again
     * on the next call.
     */
    fun updateConferencesMap() {
        val leagueId = activeLeague.LeagueID
        if (conferencesMap.containsKey(leagueId) && leagueId !in failedConferenceLeagues) return

        viewModelScope.launch {
            when (val result = leagueRepository.loadConferences(leagueId)) {
                is Resource.Success -> {
                    failedConferenceLeagues.remove(leagueId)
                    conferencesMap[leagueId] = result.data ?: emptyList()
                }
                else -> {
                    // The pages still show, without a conference filter.
                    failedConferenceLeagues.add(leagueId)
                    conferencesMap[leagueId] = emptyList()
                }
            }
        }
    }

    /**
     * Null until the active league's conferences are loaded.
     */
    fun getActiveLeagueConferences(): List<Conference>? = conferencesMap[activeLeague.LeagueID]
}
