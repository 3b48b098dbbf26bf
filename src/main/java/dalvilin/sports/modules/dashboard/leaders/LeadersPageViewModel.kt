/*
 * Holds and loads the state of a season leaders screen. The caller sets league, calls
 * setupDefaultStatTypes so each mode has a stat ID, and then calls fetchStatLeaders. That call
 * reads shouldLoadTeams and the selected stat for that mode, loads on the IO dispatcher and stores
 * the result as Compose state. Teams come from LeagueRepository and players from
 * fetchLeadersResponse. Players and teams keep separate Resource states and stat IDs, so switching
 * modes leaves the other mode's last result in place. teamsListClick opens a team from the team
 * list.
 */
package dalvilin.sports.modules.dashboard.leaders

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import dalvilin.sports.modules.team.TeamActivity
import dalvilin.sportsdata.data.LeaderStatType
import dalvilin.sportsdata.data.Player
import dalvilin.sportsdata.data.Team
import dalvilin.sportsdata.model.League
import dalvilin.sportsdata.network.Resource
import dalvilin.sportslib.repositories.LeagueRepository

/**
 * Season leaders of a league, players or teams, for the stat picked in each mode.
 */
@HiltViewModel
class LeadersPageViewModel @Inject constructor(
    internal val leagueRepository: LeagueRepository
) : ViewModel() {

    /**
     * This must be set before any member that reads it; reading it unset throws
     * UninitializedPropertyAccessException, which isLeagueInitialized lets callers check for.
     */
    lateinit var league: League

    val isLeagueInitialized get() = ::league.isInitialized

    /**
     * Publicly writable. True makes fetchStatLeaders load team leaders with
     * selectedTeamStatTypeID; false loads player leaders with selectedPlayerStatTypeID.
     */
    var shouldLoadTeams by mutableStateOf(false)

    /**
     * Stays 0 until setupDefaultStatTypes runs, and remains 0 when the league has no stat types
     * for that mode.
     */
    var selectedPlayerStatTypeID by mutableIntStateOf(0)
        private set

    var selectedTeamStatTypeID by mutableIntStateOf(0)
        private set

    var players by mutableStateOf<Resource<List<Player>>>(Resource.Loading())
        private set

    var teams by mutableStateOf<Resource<List<Team>>>(Resource.Loading())
        private set

    var isRefreshing by mutableStateOf(false)
        private set

    /** Starts each mode on the first stat of the league's menu. */
    fun setupDefaultStatTypes() {
        selectedPlayerStatTypeID = LeaderStatType.getStatTypesFor(league.LeagueID, false).firstOrNull()?.id ?: 0
        selectedTeamStatTypeID = LeaderStatType.getStatTypesFor(league.LeagueID, true).firstOrNull()?.id ?: 0
        // A league without team stats (soccer) shows its player leaders.
        if (LeaderStatType.getStatTypesFor(league.LeagueID, true).isEmpty()) {
            shouldLoadTeams = false
        }
    }

    /**
     * This only records the choice and reloads nothing. A fetch still running for the old ID is
     * discarded by its isCurrent check once the next fetch changes the ID it compares against.
     */
    fun setStatTypeID(id: Int, isTeams: Boolean) {
        if (isTeams) selectedTeamStatTypeID = id else selectedPlayerStatTypeID = id
    }

    /**
     * League, mode and stat are captured before launching so the request and its staleness check
     * use the values at call time. A refresh keeps the current list visible and only raises
     * isRefreshing, instead of replacing the list with Loading.
     */
    fun fetchStatLeaders(isRefresh: Boolean) {
        val leagueId = league.LeagueID
        val loadTeams = shouldLoadTeams
        val statTypeId = if (loadTeams) selectedTeamStatTypeID else selectedPlayerStatTypeID
        if (isRefresh) {
            isRefreshing = true
        } else if (loadTeams) {
            teams = Resource.Loading()
        } else {
            players = Resource.Loading()
        }
        // For example, a player request for stat 3 that returns after the user picked stat 5 fails
        // isCurrent and is dropped. isRefreshing is still cleared at the end, even for a dropped
        // result.
        viewModelScope.launch {
            // Only the answer to the latest request of a mode is shown.
            fun isCurrent() = leagueId == league.LeagueID && loadTeams == shouldLoadTeams &&
                    statTypeId == (if (loadTeams) selectedTeamStatTypeID else selectedPlayerStatTypeID)
            if (loadTeams) {
                val result: Resource<List<Team>> = try {
                    Resource.Success(withContext(Dispatchers.IO) {
                        leagueRepository.getLeagueTeamStatLeaders(leagueId, statTypeId)
                    })
                } catch (e: Exception) {
                    // Any exception becomes an Error with its message, or "Unknown error" when the
                    // message is null.
                    Resource.Error(e.message ?: "Unknown error")
                }
                if (isCurrent()) teams = result
            } else {
                val result: Resource<List<Player>> = try {
                    Resource.Success(withContext(Dispatchers.IO) { fetchLeadersResponse(statTypeId) })
                } catch (e: Exception) {
                    Resource.Error(e.message ?: "Unknown error")
                }
                if (isCurrent()) players = result
            }
            isRefreshing = false
        }
    }
}

/**
 * Opens the team screen for a row of the team leaders.
 */
fun teamsListClick(context: Context, league: League, team: Team) {
    // Starts TeamActivity from the given context, with the league ID, team ID and team name as
    // extras.
    val intent = Intent(context, TeamActivity::class.java)
    intent.putExtra("leagueID", league.LeagueID)
    intent.putExtra("teamID", team.TeamID)
    intent.putExtra("teamName", team.TeamName)
    context.startActivity(intent)
}
