package dalvilin.sports.modules.event.tennis

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import dalvilin.sports.storage.LocalStorage
import dalvilin.sportsdata.model.TennisMatch
import dalvilin.sportsdata.network.Resource
import dalvilin.sportsdata.network.RestClient
import dalvilin.sportsdata.network.WebService
import dalvilin.sportslib.repositories.EventRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The tennis match of the match screen: shown at once from the list's copy, then loaded from the
 * server, and reloaded while it is in progress.
 */
class TennisMatchViewModel(application: Application) : AndroidViewModel(application) {

    private val eventRepository = EventRepository(RestClient.getRetrofit(application).create(WebService::class.java))
    private val localStorage = LocalStorage.from(application)

    private val _match = MutableLiveData<Resource<TennisMatch>>()
    val match: LiveData<Resource<TennisMatch>> = _match

    private var matchId = 0

    /** Seconds between reloads of a live match; 0 or less turns reloading off. */
    val updateInterval: Int get() = localStorage.updateInterval

    fun setMatch(matchId: Int, eventJson: String?) {
        if (matchId == this.matchId && _match.value != null) return
        this.matchId = matchId
        val event = try {
            eventJson?.let { TennisMatch.fromJson(it) }
        } catch (e: Exception) {
            null
        }
        if (event != null && event.MatchID == matchId) {
            _match.value = Resource.Success(event)
        }
        loadMatch(event == null)
    }

    /** A failed reload keeps the match shown; a failed first load answers Error. */
    fun loadMatch(showLoading: Boolean = true) {
        val shown = _match.value?.data?.takeIf { it.MatchID == matchId }
        if (showLoading) _match.value = Resource.Loading(shown)
        viewModelScope.launch(Dispatchers.IO) {
            try {
                _match.postValue(Resource.Success(eventRepository.getTennisMatch(matchId, 0)))
            } catch (e: Exception) {
                _match.postValue(if (shown != null) Resource.Success(shown) else Resource.Error(e.message ?: "error loading"))
            }
        }
    }
}
