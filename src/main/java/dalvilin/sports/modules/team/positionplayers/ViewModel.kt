/*
 * Loads the team's players by position once, when the view model is created. The result is
 * published as a UiState through a StateFlow that starts as Loading.
 */
package dalvilin.sports.modules.team.positionplayers

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import dalvilin.sportsdata.network.WebService
import dalvilin.sportsdata.network.Resource
import dalvilin.sportsdata.network.RestClient

/**
 * The team's players by position. Reads the fragment arguments "leagueID" and "teamID".
 */
class ViewModel(application: Application, savedStateHandle: SavedStateHandle) : AndroidViewModel(application) {

    /**
     * A missing argument falls back to 0, and the request is still sent with that id.
     */
    val leagueId: Int = savedStateHandle.get<Int>("leagueID") ?: 0
    private val teamId: Int = savedStateHandle.get<Int>("teamID") ?: 0

    private val _uiState = MutableStateFlow(UiState())
    /**
     * This is a read-only view; only this class sets the value.
     */
    val uiState: StateFlow<UiState> = _uiState

    init {
        viewModelScope.launch {
            _uiState.value = UiState(
                try {
                    Resource.Success(
                        RestClient.getRetrofit(application).create(WebService::class.java)
                            .getTeamPositionPlayers(teamId, leagueId)
                    )
                } catch (e: Exception) {
                    // Any failure becomes an Error, and an exception without a message shows
                    // "error loading".
                    Resource.Error(e.message ?: "error loading")
                }
            )
        }
    }
}
