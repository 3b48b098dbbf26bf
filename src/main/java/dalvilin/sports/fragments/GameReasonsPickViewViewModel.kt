package dalvilin.sports.fragments

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import dalvilin.sports.storage.LocalStorage
import dalvilin.sportsdata.data.TeamReasonsCounts
import dalvilin.sportsdata.model.Game
import dalvilin.sportsdata.network.RestClient
import dalvilin.sportsdata.network.WebService
import dalvilin.sportslib.repositories.EventRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The Inside Edge reasons counts of one game, split into the away and home team's totals.
 */
class GameReasonsPickViewViewModel(application: Application) : AndroidViewModel(application) {

    private val eventRepository = EventRepository(RestClient.getRetrofit(application).create(WebService::class.java))
    private val localStorage = LocalStorage.from(application)

    var awayReasonsCount = 0
        private set
    var homeReasonsCount = 0
        private set

    /** The game's line, e.g. "NYY -1½"; the spread is decimal when the user chose decimal odds. */
    fun getLineText(game: Game): String = game.getLineText(false, localStorage.oddsFormat == 2)

    /** Answers the counts once loaded (an empty list when the load fails). */
    fun getReasonsCountsForGame(game: Game): LiveData<List<TeamReasonsCounts>> {
        val result = MutableLiveData<List<TeamReasonsCounts>>()
        viewModelScope.launch(Dispatchers.IO) {
            val counts = try {
                eventRepository.getInsideEdgeReasonsCountsForGame(game.GameID)
            } catch (e: Exception) {
                emptyList()
            }
            awayReasonsCount = counts.filter { it.TeamID == game.AwayTeamID }.sumOf { it.TotalReasons }
            homeReasonsCount = counts.filter { it.TeamID == game.HomeTeamID }.sumOf { it.TotalReasons }
            result.postValue(counts)
        }
        return result
    }
}
