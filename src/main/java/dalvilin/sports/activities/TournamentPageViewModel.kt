/*
 * Loads the matches of the tournament set on this view model and publishes them as a Resource
 * through LiveData. The screen must assign tournament before calling loadMatches; without it the
 * call publishes an error and returns. The request runs in viewModelScope, so it survives
 * configuration changes and is cancelled when the view model is cleared.
 */
package dalvilin.sports.activities

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import dalvilin.sportsdata.model.TennisMatch
import dalvilin.sportsdata.model.Tournament
import dalvilin.sportsdata.network.Resource
import dalvilin.sportsdata.network.RestClient
import dalvilin.sportsdata.network.WebService
import dalvilin.sportslib.repositories.EventRepository

/**
 * The matches of one tennis tournament.
 */
class TournamentPageViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Read when loadMatches is called, not stored earlier, so it must be assigned before that
     * call.
     */
    var tournament: Tournament? = null

    private val eventRepository = EventRepository(RestClient.getRetrofit(application).create(WebService::class.java))

    private val _matches = MutableLiveData<Resource<List<TennisMatch>>>()
    val matches: LiveData<Resource<List<TennisMatch>>> = _matches

    /**
     * A refresh keeps the current list on screen (the swipe spinner shows progress), so it posts
     * no Loading state.
     */
    fun loadMatches(isRefresh: Boolean) {
        // A null tournament, or one with a null TournamentID, publishes Error("no tournament") and
        // starts no request.
        val tournamentId = tournament?.TournamentID ?: run {
            _matches.value = Resource.Error("no tournament")
            return
        }
        if (!isRefresh) {
            _matches.value = Resource.Loading()
        }
        viewModelScope.launch {
            try {
                // viewModelScope runs on the main thread, so value can be set directly rather than
                // posted. Success replaces whatever was shown.
                _matches.value = Resource.Success(eventRepository.getTennisMatchesForTournament(tournamentId, 1))
            } catch (e: Exception) {
                // Uses the exception's message, or "error" when it has none.
                _matches.value = Resource.Error(e.message ?: "error")
            }
        }
    }
}
