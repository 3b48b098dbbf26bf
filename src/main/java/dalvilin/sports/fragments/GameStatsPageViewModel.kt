/*
 * Loads the box score of game into gameStats as a Resource. game must be set before loadGameStats
 * is called, which does nothing while game is null. It first sets Loading with the previous data
 * kept. It then fetches, on the IO dispatcher, the stats call that matches the league's sport ID,
 * and posts Success or Error.
 */
package dalvilin.sports.fragments

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import dalvilin.sportsdata.model.Game
import dalvilin.sportsdata.model.League
import dalvilin.sportsdata.network.Resource
import dalvilin.sportsdata.network.RestClient
import dalvilin.sportsdata.network.WebService
import dalvilin.sportslib.repositories.EventRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The box score of the game set in [game]: BaseballGameStats, FootballGameStats,
 * BasketballGameStats or HockeyGameStats after the game's sport.
 */
class GameStatsPageViewModel(application: Application) : AndroidViewModel(application) {

    private val eventRepository = EventRepository(RestClient.getRetrofit(application).create(WebService::class.java))

    var game: Game? = null

    private val _gameStats = MutableLiveData<Resource<Any?>>()
    val gameStats: LiveData<Resource<Any?>> = _gameStats

    fun loadGameStats() {
        // A local copy, so the coroutine works with one game even if game is reassigned meanwhile.
        val game = game ?: return
        // setValue, so this must be called on the main thread. The old stats stay available while
        // reloading.
        _gameStats.value = Resource.Loading(_gameStats.value?.data)
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // A sport ID outside 1 to 4 gives Success(null), not Error.
                val stats: Any? = when (League.sportIDFromID(game.League_2)) {
                    1 -> eventRepository.getBaseballGameStats(game.GameID)
                    2 -> eventRepository.getFootballGameStats(game.GameID)
                    3 -> eventRepository.getBasketballGameStats(game.GameID)
                    4 -> eventRepository.getHockeyGameStats(game.GameID)
                    else -> null
                }
                // postValue is used because this runs on an IO thread.
                _gameStats.postValue(Resource.Success(stats))
            } catch (e: Exception) {
                _gameStats.postValue(Resource.Error(e.message ?: "error loading"))
            }
        }
    }
}
