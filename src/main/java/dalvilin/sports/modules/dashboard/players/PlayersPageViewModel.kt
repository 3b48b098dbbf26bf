/*
 * Backs the players page with Compose-observable state for the player search, the team list and
 * the selected tab. A player search asks the repository again only when the text is not an
 * extension of the last successful query. Otherwise it filters the cached results by last name on
 * the device. Teams are fetched for the stored user and written back into local storage as one
 * default team and a list of custom teams per league. The page then reads the current league's
 * entries from storage. `league` must be assigned before `getTeams` or `saveTeamName` runs, and
 * `isLeagueInitialized` lets callers check this first.
 */
package dalvilin.sports.modules.dashboard.players

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import dalvilin.sports.storage.LocalStorage
import dalvilin.sportsdata.data.Player
import dalvilin.sportsdata.data.Team
import dalvilin.sportsdata.model.League
import dalvilin.sportsdata.network.Resource
import dalvilin.sportslib.repositories.PlayerRepository
import dalvilin.sportslib.repositories.TeamRepository
import retrofit2.Response

@HiltViewModel
class PlayersPageViewModel @Inject constructor(
    private val localStorage: LocalStorage,
    private val playerRepository: PlayerRepository,
    private val teamRepository: TeamRepository
): ViewModel() {

    companion object {
        private const val kMinTextSearchSize = 2
    }

    fun isLeagueInitialized(): Boolean {
        // Checks the lateinit backing field, so callers can test it without triggering an
        // UninitializedPropertyAccessException.
        return ::league.isInitialized
    }

    lateinit var league: League

    var selectedTabIndex by mutableIntStateOf(0)

    /**
     * Null means no search is active, because the text is too short or was reset. This is kept
     * apart from Loading.
     */
    var players: Resource<List<Player>>? by mutableStateOf(null)
        private set
    var teams: Resource<Pair<Team, List<Team>>> by mutableStateOf(Resource.Loading())
        private set

    /**
     * Set only after a successful fetch. When empty, there are no cached results to filter
     * locally.
     */
    private var lastSearchText = ""
    private var searchJob: Job? = null
    private var allPlayers: List<Player> = listOf()
    var searchText by mutableStateOf("")

    fun resetPlayers() {
        searchText = ""
        lastSearchText = ""
        players = null
    }

    fun getPlayersSearch(searchText: String) {
        // For example, "a" has length 1, which is below 2. Any in-flight search is cancelled and
        // the results are cleared.
        if(searchText.length < kMinTextSearchSize) {
            searchJob?.cancel()
            lastSearchText = ""
            players = null
            return
        }

        // For example, if "sm" was fetched and the text is now "smi", the cached list is filtered
        // and no request is made. Filtering happens only while the players state holds a Success.
        if(lastSearchText.isNotEmpty() && searchText.startsWith(lastSearchText)) {
            if(players is Resource.Success) {
                val filteredPlayers = allPlayers.filter {
                    it.lastName.lowercase()
                        .contains(
                            searchText.lowercase()
                        )
                }
                players = Resource.Success(filteredPlayers)
            }
            return
        }

        players = Resource.Loading()
        searchJob?.cancel()
        // The previous job is cancelled first, so a slower, older response cannot overwrite newer
        // results.
        searchJob = viewModelScope.launch(Dispatchers.Main) {
            players = try {
                val response = withContext(Dispatchers.IO) {
                    playerRepository.searchPlayers(searchText)
                }
                lastSearchText = searchText
                allPlayers = response
                Resource.Success(response)
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                Resource.Error(error.message ?: "unknown error")
            }
        }
    }

    fun getTeams() {
        teams = Resource.Loading()
        // Launch an async task in a coroutine scope
        viewModelScope.launch(Dispatchers.Main) {
            teams = try {
                val response = withContext(Dispatchers.IO) {
                    teamRepository.getTeams(localStorage.userUID)
                }
                // Must run before the storage maps are read below, because it is what fills them.
                saveTeams(response)

                val favoriteTeam = localStorage.favoriteTeamsMap[league.LeagueID]
                val customTeams = localStorage.customTeamsMap[league.LeagueID] ?: listOf()
                // A missing default team for the league, or an unassigned league, throws here. The
                // catch below turns either case into an Error state.
                Resource.Success(Pair(favoriteTeam!!, customTeams))
            } catch (error: Exception) {
                Resource.Error(error.message ?: "Unknown error")
            }
        }
    }

    private fun saveTeams(teams: List<Team>) {
        // Save teams on storage and initialize variables with default team to display
        val favoriteTeamsMap = localStorage.favoriteTeamsMap
        var customTeamsMap = localStorage.customTeamsMap ?: HashMap()
        // Custom teams are rebuilt from this response only. Favorites are not cleared, just
        // overwritten per league, and a later default team in the same league wins.
        customTeamsMap.clear()

        // Iterate through array to get favorite team and custom teams
        for (team in teams) {
            if (team.DefaultTeam) { // real team
                // replace %20 sequences in the team name with a white space
                team.TeamName = team.TeamName.replace("%20", " ")
                favoriteTeamsMap!![team.League] = team
            } else { // custom team
                var leagueCustomTeams = customTeamsMap[team.League] ?: mutableListOf()
                leagueCustomTeams.add(team)
                customTeamsMap[team.League] = leagueCustomTeams
            }
        }

        localStorage.favoriteTeamsMap = favoriteTeamsMap
        localStorage.customTeamsMap = customTeamsMap
    }

    /**
     * A non-null team is renamed. Null adds a new custom team under the current league.
     */
    suspend fun saveTeamName(name: String, team: Team?) {
        val playerUID = localStorage.userUID
        if(team != null) {
            playerRepository.updateCustomTeamName(
                playerUID,
                teamId = team.TeamID,
                teamName = name
            )
        } else {
            playerRepository.addCustomTeam(
                playerUID,
                league.LeagueID,
                name,
                null
            )
        }
    }

    /**
     * Returns the raw Retrofit response, so the caller decides what a non-success status means.
     */
    suspend fun deleteCustomTeam(team: Team): Response<Unit> {
        val playerUID = localStorage.userUID
        return playerRepository.deleteCustomTeam(
            playerUID,
            team.TeamID
        )
    }
}
