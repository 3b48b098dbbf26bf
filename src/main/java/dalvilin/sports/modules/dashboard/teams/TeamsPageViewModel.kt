/*
 * Backs the teams page with a teams Resource in Compose state. It shows either one league's teams,
 * filtered by the active conference, or, when league is null, the favorite teams rebuilt from
 * LocalStorage. onChangeLeague reloads the favorites and filters the conferences. It then loads
 * the teams at once, or first reads the conference stored for the league. getTeams serves
 * favorites synchronously and fetches league teams on the IO dispatcher, dropping answers that no
 * longer match. toggleFavorite writes LocalStorage and then refreshes the favorite IDs, the alerts
 * map and, in the favorites view, the list.
 */
package dalvilin.sports.modules.dashboard.teams

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.HashMap
import java.util.LinkedList
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import dalvilin.sports.storage.LocalStorage
import dalvilin.sportsdata.data.Conference
import dalvilin.sportsdata.data.Team
import dalvilin.sportsdata.model.League
import dalvilin.sportsdata.model.TeamLite
import dalvilin.sportsdata.network.Resource
import dalvilin.sportslib.repositories.TeamRepository
import dalvilin.sportslib.storage.SportsDataStore

/** A titled block of teams, one per league in the favorites view. */
data class TeamsGroup(val title: String, val teams: List<Team>)

/**
 * Teams of a league (by conference), or with no league the user's favorite teams. Favorites are
 * kept in LocalStorage.
 */
@HiltViewModel
class TeamsPageViewModel @Inject constructor(
    private val application: Application,
    private val localStorage: LocalStorage,
    private val teamRepository: TeamRepository
) : ViewModel() {

    var isInitialized = false

    /** Null while the favorite teams are shown. */
    var league: League? = null
        private set

    var isChangingLeague by mutableStateOf(false)
        private set

    /**
     * The favorites view is selected exactly when league is null.
     */
    val isFavoriteTeamsSelected: Boolean get() = league == null

    var activeConferences by mutableStateOf<List<Conference>>(listOf())
        private set

    var activeConference by mutableStateOf<Conference?>(null)
        private set

    var teams by mutableStateOf<Resource<List<Team>>>(Resource.Loading())
        private set

    var favoriteTeams by mutableStateOf<List<Int>>(listOf())
        private set

    var teamNotificationsDict by mutableStateOf(HashMap<Int, LinkedList<Int>>())
        private set

    fun onChangeLeague(league: League?, conferences: List<Conference>) {
        this.league = league
        loadFavorites()
        // Conferences with ID 0 or below are filtered out, and a null league or a league without
        // conferences gets an empty list.
        activeConferences = if (league != null && league.hasConferences()) conferences.filter { it.ConferenceID > 0 } else listOf()
        activeConference = null
        isChangingLeague = false
        // With no conference to restore, the teams load at once with conference ID 0; for a null
        // league they come from favorites.
        if (league == null || activeConferences.isEmpty()) {
            getTeams()
            return
        }
        // Stays true only while the stored conference is being read.
        isChangingLeague = true
        viewModelScope.launch {
            val storedConference = SportsDataStore.getActiveConferenceForLeague(application, league.LeagueID, activeConferences).first()
            // If onChangeLeague ran again for another league before the read returned, this result
            // is discarded and the newer call's state is left in place.
            if (this@TeamsPageViewModel.league?.LeagueID != league.LeagueID) return@launch
            activeConference = storedConference
            isChangingLeague = false
            getTeams()
        }
    }

    fun saveActiveConference(conference: Conference) {
        activeConference = conference
        // In the favorites view the pick is kept in state but not persisted.
        val leagueId = league?.LeagueID ?: return
        viewModelScope.launch {
            SportsDataStore.setActiveConferenceForLeague(application, leagueId, conference.ConferenceID)
        }
    }

    fun getTeams() {
        val league = league
        if (league == null) {
            // Favorites come from LocalStorage without a network call, so there is no Loading
            // state here.
            teams = Resource.Success(favoriteTeamList())
            return
        }
        // A null conference maps to 0, both in the request and in the staleness check below.
        val conferenceId = activeConference?.ConferenceID ?: 0
        teams = Resource.Loading()
        viewModelScope.launch {
            val result: Resource<List<Team>> = try {
                Resource.Success(withContext(Dispatchers.IO) {
                    teamRepository.getConferenceTeams(league.LeagueID, conferenceId)
                })
            } catch (e: Exception) {
                Resource.Error(e.message ?: "Unknown error")
            }
            // An answer for a league or conference that is no longer shown is dropped.
            if (this@TeamsPageViewModel.league?.LeagueID == league.LeagueID && (activeConference?.ConferenceID ?: 0) == conferenceId) {
                teams = result
            }
        }
    }

    /** Picks up favorites and alerts changed on other screens. */
    fun refreshFavoriteTeams() {
        loadFavorites()
        if (isFavoriteTeamsSelected) {
            teams = Resource.Success(favoriteTeamList())
        }
    }

    fun toggleFavorite(team: Team) {
        val favorites = (localStorage.teamFavorites ?: listOf()).toMutableList()
        // If any stored favorite has this ID, every entry with that ID is removed; otherwise one
        // entry is appended with the team's ID, name and league.
        if (favorites.any { it.teamID == team.TeamID }) {
            favorites.removeAll { it.teamID == team.TeamID }
        } else {
            favorites.add(TeamLite(team.TeamID, team.TeamName, team.League))
        }
        localStorage.teamFavorites = favorites
        // This reloads favoriteTeams and, when favorites are shown, rebuilds the visible list from
        // the new storage.
        refreshFavoriteTeams()
    }

    /** Groups the teams by league, in the order the leagues first appear. */
    fun createGroupFromTeams(teams: List<Team>): List<TeamsGroup> =
        teams.groupBy { it.League }.map { (leagueId, leagueTeams) ->
            TeamsGroup(League.getLeagueName(leagueId), leagueTeams)
        }

    private fun loadFavorites() {
        // Missing storage counts as no favorites; only the IDs are kept here.
        favoriteTeams = (localStorage.teamFavorites ?: listOf()).map { it.teamID }
        // A null stored map is replaced by a new empty HashMap.
        teamNotificationsDict = localStorage.notificationsTeams ?: HashMap()
    }

    private fun favoriteTeamList(): List<Team> =
        (localStorage.teamFavorites ?: listOf()).map { favorite ->
            Team().apply {
                // Only the ID, name and league are set on these teams; a null stored league
                // becomes 0.
                TeamID = favorite.teamID
                TeamName = favorite.teamName
                League = favorite.league ?: 0
            }
        }
}
