/*
 * Loads tennis matches through EventRepository into LiveData as Loading, Success or Error. Callers
 * set player1Id, and player2Id for head-to-head, before calling loadPlayerMatches, whose request
 * reads both ids.
 */
package dalvilin.sports.modules.player.tennis.matches

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import dalvilin.sportsdata.model.TennisMatch
import dalvilin.sportsdata.network.Resource
import dalvilin.sportsdata.network.RestClient
import dalvilin.sportsdata.network.WebService
import dalvilin.sportslib.repositories.EventRepository

/**
 * Matches of one player, or the head-to-head matches of two players when player2Id is set.
 */
class ViewModel(application: Application) : AndroidViewModel(application) {

    var matchId: Int = 0
    var player1Id: Int = 0
    var player2Id: Int? = null

    private val eventRepository = EventRepository(RestClient.getRetrofit(application).create(WebService::class.java))

    private val _matches = MutableLiveData<Resource<List<TennisMatch>>>()
    val matches: LiveData<Resource<List<TennisMatch>>> = _matches

    /**
     * Loads once; a refresh loads again even when matches are already there.
     */
    fun loadPlayerMatches(refresh: Boolean) {
        // A non-refresh call after a successful load does nothing; after an Error or before any
        // load it fetches again.
        if (!refresh && _matches.value is Resource.Success) return
        // A refresh keeps the current list visible instead of switching back to Loading, replacing
        // it only when the new result arrives.
        if (!refresh) _matches.value = Resource.Loading()
        viewModelScope.launch {
            _matches.value = try {
                Resource.Success(eventRepository.getTennisMatchesWithPlayers(player1Id, player2Id))
            } catch (e: Exception) {
                Resource.Error(e.message ?: "error loading")
            }
        }
    }
}
