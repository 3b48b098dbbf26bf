package dalvilin.fanwars.modules.selectteam

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import dalvilin.fanwars.storage.LocalStorage
import dalvilin.sportsdata.data.Conference
import dalvilin.sportsdata.data.FWTeam
import dalvilin.sportsdata.data.Team
import dalvilin.sportsdata.network.Resource
import dalvilin.sportsdata.network.RestClient
import dalvilin.sportsdata.network.WebService
import kotlinx.coroutines.CancellationException
import retrofit2.Response

/**
 * The team picker's state, shared by the select and confirm pages: the league's two conferences
 * with their teams, the user's current team and the team picked.
 */
class ViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
        /** Fan Wars is played on the NFL. */
        private const val LEAGUE_ID = 2
    }

    private val webService = RestClient.getRetrofit(application).create(WebService::class.java)
    private val localStorage = LocalStorage.from(application)

    /** The signed-in user's team, handed in by FWSelectTeamActivity's caller. */
    var userTeam: FWTeam? = null
    var selectedTeam: Team? = null
    var conference1: Conference? = null
    var conference2: Conference? = null

    /** Null while no Fan Wars user is signed in (the sign-up path). */
    val authUserId: String?
        get() = localStorage.getAuthUserId()

    /**
     * The teams of the first and of the second conference; null when they could not be loaded.
     */
    val teams: LiveData<Pair<List<Team>, List<Team>>?> = liveData {
        emit(loadTeams())
    }

    private suspend fun loadTeams(): Pair<List<Team>, List<Team>>? {
        return try {
            val conferences = webService.getConferences(LEAGUE_ID)
            if (conferences.size < 2) return null
            val teams1 = webService.getConferenceTeams(LEAGUE_ID, conferences[0].ConferenceID)
            val teams2 = webService.getConferenceTeams(LEAGUE_ID, conferences[1].ConferenceID)
            conference1 = conferences[0]
            conference2 = conferences[1]
            Pair(teams1, teams2)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Makes the picked team the user's team. The server answers 204 when the user has already
     * changed teams.
     */
    fun updateTeam(): LiveData<Resource<Response<FWTeam>>> = liveData {
        emit(Resource.Loading())
        val authUserId = authUserId
        val team = selectedTeam
        if (authUserId == null || team == null) {
            emit(Resource.Error("no user or team"))
            return@liveData
        }
        try {
            val response = webService.setUserTeam(authUserId, team.TeamID, LEAGUE_ID)
            val newTeam = response.body()
            if (response.isSuccessful && response.code() != 204 && newTeam != null) {
                userTeam = newTeam
                emit(Resource.Success(response))
            } else {
                emit(Resource.Error(response.message(), response))
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            emit(Resource.Error(e.message ?: "network error"))
        }
    }
}
