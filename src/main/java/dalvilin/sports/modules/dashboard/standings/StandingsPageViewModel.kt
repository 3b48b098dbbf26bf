/*
 * Keeps the standings page state as Compose snapshot state, so the UI recomposes on each change.
 * onChangeLeague must run first, because it sets the lateinit league that every later call reads.
 * It resets the conference, the standings and the playoffs to Loading. Its coroutine then chooses
 * the starting conference and loads the standings. loadStandings and loadPlayoffs fetch on the IO
 * dispatcher and publish a result only if it still matches the league shown, and for standings the
 * conference too. saveSelectedConference stores the user's pick for each league.
 */
package dalvilin.sports.modules.dashboard.standings

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import dalvilin.sports.storage.LocalStorage
import dalvilin.sportsdata.data.Conference
import dalvilin.sportsdata.data.ConferencesStandingsItem
import dalvilin.sportsdata.model.League
import dalvilin.sportsdata.model.PlayoffSerie
import dalvilin.sportsdata.network.Resource
import dalvilin.sportslib.repositories.LeagueRepository
import dalvilin.sportslib.repositories.StandingsRepository
import dalvilin.sportslib.storage.SportsDataStore

// Built by the checked-in StandingsPageViewModel_Factory.
@HiltViewModel
class StandingsPageViewModel @Inject constructor(
    private val application: Application,
    private val localStorage: LocalStorage,
    private val standingsRepository: StandingsRepository,
    private val leagueRepository: LeagueRepository
) : ViewModel() {

    /**
     * Reading this before onChangeLeague throws UninitializedPropertyAccessException; callers can
     * check isLeagueInitialized first.
     */
    lateinit var league: League
        private set

    fun isLeagueInitialized() = ::league.isInitialized

    /**
     * Set to true by onChangeLeague and cleared in its coroutine once the starting conference is
     * chosen.
     */
    private var changingLeague by mutableStateOf(false)

    fun isChangingLeague() = changingLeague

    /** The league's real conferences (the app's own groupings, ID 0 or below, have no table). */
    var activeConferences by mutableStateOf<List<Conference>>(listOf())
        private set

    var selectedConference by mutableStateOf<Conference?>(null)

    var standings by mutableStateOf<Resource<List<ConferencesStandingsItem>>>(Resource.Loading())
        private set

    var playoffs by mutableStateOf<Resource<List<PlayoffSerie>>>(Resource.Loading())
        private set

    private var refreshing by mutableStateOf(false)

    fun isRefreshing() = refreshing

    fun isPremium() = localStorage.isPremium()

    fun onChangeLeague(league: League, conferences: List<Conference>) {
        this.league = league
        changingLeague = true
        // A league without conferences gets an empty list, so selectedConference stays null and
        // standings are requested with a null conference ID.
        activeConferences = if (league.hasConferences()) conferences.filter { it.ConferenceID > 0 } else listOf()
        selectedConference = null
        standings = Resource.Loading()
        playoffs = Resource.Loading()
        viewModelScope.launch {
            // NCAA leagues reopen on the conference picked from the dropdown last time; the tab
            // rows start on their first tab.
            selectedConference = if (league.isNCAALeague())
                // first() suspends until the stored flow emits, then takes that single value.
                SportsDataStore.getActiveConferenceForLeague(application, league.LeagueID, activeConferences).first()
            else
                activeConferences.firstOrNull()
            changingLeague = false
            // Runs only after selectedConference is set, so the request already carries the chosen
            // conference.
            loadStandings(false)
        }
    }

    /**
     * Updates the selection and persists it, but does not reload the standings itself.
     */
    fun saveSelectedConference(conference: Conference) {
        selectedConference = conference
        viewModelScope.launch {
            // This stored value is what onChangeLeague reads for NCAA leagues.
            SportsDataStore.setActiveConferenceForLeague(application, league.LeagueID, conference.ConferenceID)
        }
    }

    fun loadStandings(isRefresh: Boolean) {
        val leagueId = league.LeagueID
        val conferenceId = selectedConference?.ConferenceID
        // A refresh keeps the current table on screen and only raises the refreshing flag; any
        // other load swaps the table for Loading.
        if (isRefresh) refreshing = true else standings = Resource.Loading()
        viewModelScope.launch {
            // A thrown exception becomes Resource.Error with its message, or "Unknown error" when
            // the message is null.
            val result: Resource<List<ConferencesStandingsItem>> = try {
                Resource.Success(withContext(Dispatchers.IO) {
                    standingsRepository.getStandings(leagueId, null, conferenceId)
                })
            } catch (e: Exception) {
                Resource.Error(e.message ?: "Unknown error")
            }
            // A late answer for another league or conference is dropped.
            if (leagueId == league.LeagueID && conferenceId == selectedConference?.ConferenceID) {
                standings = result
            }
            // This is cleared even when the result is dropped, so a stale answer still ends the
            // refresh indicator.
            refreshing = false
        }
    }

    fun loadPlayoffs() {
        val leagueId = league.LeagueID
        playoffs = Resource.Loading()
        viewModelScope.launch {
            val result: Resource<List<PlayoffSerie>> = try {
                Resource.Success(withContext(Dispatchers.IO) {
                    leagueRepository.getPlayoffSeries(leagueId, league.PlayoffSeason)
                })
            } catch (e: Exception) {
                Resource.Error(e.message ?: "Unknown error")
            }
            // Only the league is compared here; playoffs do not depend on the conference.
            if (leagueId == league.LeagueID) playoffs = result
        }
    }
}
