/*
 * Decodes the playoff series from saved-state JSON and, on creation, loads its games from
 * EventRepository into Compose state. A missing or unparsable series argument yields an empty
 * PlayoffSerie, whose SeriesID is still sent to getPlayoffGames.
 */
package dalvilin.sports.modules.playoff.games

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import dalvilin.sportsdata.model.Game
import dalvilin.sportsdata.model.PlayoffSerie
import dalvilin.sportsdata.network.Resource
import dalvilin.sportsdata.utilities.JSONObjectCreator
import dalvilin.sportslib.repositories.EventRepository

/**
 * The games of one playoff series, passed in as JSON by PlayoffGamesActivity.launch.
 */
@HiltViewModel
class PlayoffGamesViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val eventRepository: EventRepository
) : ViewModel() {

    val leagueId: Int = savedStateHandle.get<Int>("leagueID") ?: 0

    /**
     * Both a missing string and a null createObject result fall back to PlayoffSerie().
     */
    val playoffSeries: PlayoffSerie = savedStateHandle.get<String>(PlayoffGamesActivity.EXTRA_PLAYOFF_SERIES)
        ?.let { JSONObjectCreator.createObject(it, PlayoffSerie::class.java) }
        ?: PlayoffSerie()

    var games by mutableStateOf<Resource<List<Game>>>(Resource.Loading())
        private set

    /**
     * init runs after the property initializers above it, so playoffSeries is set when loadGames
     * reads its SeriesID.
     */
    init {
        loadGames()
    }

    private fun loadGames() {
        games = Resource.Loading()
        viewModelScope.launch {
            games = try {
                Resource.Success(eventRepository.getPlayoffGames(playoffSeries.SeriesID))
            } catch (e: Exception) {
                Resource.Error(e.message ?: "error loading")
            }
        }
    }
}
