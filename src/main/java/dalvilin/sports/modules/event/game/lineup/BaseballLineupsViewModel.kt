/*
 * Loads a baseball game's lineups through EventRepository and exposes them as Compose state that
 * starts at Loading. A guard flag makes the request happen only on the first call for this view
 * model instance.
 */
package dalvilin.sports.modules.event.game.lineup

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import dalvilin.sportsdata.model.BaseballGameLineup
import dalvilin.sportsdata.network.Resource
import dalvilin.sportsdata.network.RestClient
import dalvilin.sportsdata.network.WebService
import dalvilin.sportslib.repositories.EventRepository
import kotlinx.coroutines.launch

/** Loads a game's lineups once per screen. */
class BaseballLineupsViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * The repository is built here from RestClient's Retrofit instance instead of being passed in.
     */
    private val eventRepository = EventRepository(RestClient.getRetrofit(application).create(WebService::class.java))

    var lineup by mutableStateOf<Resource<BaseballGameLineup>>(Resource.Loading())
        private set

    private var loaded = false

    fun loadLineup(gameId: Int, season: String?) {
        if (loaded) return
        // The flag is set before the coroutine starts, so later calls return at once, even while
        // loading or after a failure; an error is never retried on this instance.
        loaded = true
        viewModelScope.launch {
            // Runs in viewModelScope on its default dispatcher; an exception becomes Error with
            // its message, or "error loading" when the message is null.
            lineup = try {
                Resource.Success(eventRepository.getBaseballGameLineups(gameId, season))
            } catch (e: Exception) {
                Resource.Error(e.message ?: "error loading")
            }
        }
    }
}
