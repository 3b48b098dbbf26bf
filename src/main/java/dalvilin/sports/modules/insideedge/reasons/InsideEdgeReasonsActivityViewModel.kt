/*
 * Reasonsdata starts as Loading and is set exactly once more, to Success with the game and its
 * counts or to Error. The load runs from init, so every view model instance loads once at
 * creation.
 */
package dalvilin.sports.modules.insideedge.reasons

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import dalvilin.sportsdata.data.TeamReasonsCounts
import dalvilin.sportsdata.model.Game
import dalvilin.sportsdata.network.Resource
import dalvilin.sportslib.repositories.EventRepository

/**
 * Loads the reason counts of both teams of a game. The game comes from the launching intent as
 * JSON when the caller had it; otherwise it is fetched.
 */
@HiltViewModel
class InsideEdgeReasonsActivityViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val eventRepository: EventRepository
) : ViewModel() {

    /**
     * A missing extra gives 0.
     */
    private val gameId: Int = savedStateHandle.get<Int>(InsideEdgeReasonsActivity.EXTRA_GAME_ID) ?: 0
    val primaryTeamId: Int = savedStateHandle.get<Int>(InsideEdgeReasonsActivity.EXTRA_PRIMARY_TEAM_ID) ?: 0
    private val gameJson: String? = savedStateHandle.get<String>(InsideEdgeReasonsActivity.EXTRA_GAME)

    /**
     * Compose state with a private setter, so only loadReasons changes it.
     */
    var reasonsData by mutableStateOf<Resource<Pair<Game, List<TeamReasonsCounts>>>>(Resource.Loading())
        private set

    init {
        loadReasons()
    }

    private fun loadReasons() {
        reasonsData = Resource.Loading()
        viewModelScope.launch {
            reasonsData = try {
                // Parsed JSON wins over a fetch. Any exception, from parsing or from either
                // repository call, ends as Error with its message.
                val game = gameJson?.let { Game.fromJson(it) } ?: eventRepository.getGame(gameId, 0, null)
                // Counts are asked for by the game's own GameID, so when JSON is given the gameId
                // extra is not used.
                val reasons = eventRepository.getInsideEdgeReasonsCountsForGame(game.GameID)
                Resource.Success(Pair(game, reasons))
            } catch (e: Exception) {
                Resource.Error(e.message ?: "Could not load the reasons.")
            }
        }
    }
}
