/*
 * Holds the plays tab state: the scoring and sorting filter choices as plain fields, and the game
 * drives as LiveData. getGameDrives first publishes Loading and then runs loadGameDrives on the IO
 * dispatcher.
 */
package dalvilin.sports.modules.event.game.plays

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import dalvilin.sportsdata.model.GameDrive
import dalvilin.sportsdata.network.Resource
import dalvilin.sportsdata.network.RestClient
import dalvilin.sportsdata.network.WebService
import dalvilin.sportslib.repositories.EventRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The plays tab: the game's drives (or periods) and the list filters, kept across recreation.
 */
class ViewModel(application: Application) : AndroidViewModel(application) {

    internal val eventRepository = EventRepository(RestClient.getRetrofit(application).create(WebService::class.java))

    /** 0 all plays, 1 scoring plays only. */
    var gamePlaysScoringType = 0

    /** 0 ascending, 1 descending. */
    var gamePlaysSortingType = 0

    /**
     * Internal, so code elsewhere in the module can write it; observers get the read-only
     * gameDrives view.
     */
    internal val _gameDrives = MutableLiveData<Resource<List<GameDrive>>>()
    val gameDrives: LiveData<Resource<List<GameDrive>>> = _gameDrives

    fun getGameDrives(leagueId: Int, gameId: Int, lastGameId: String?) {
        // Loading carries the previous drives, so a reload can keep the old list on screen.
        _gameDrives.value = Resource.Loading(_gameDrives.value?.data)
        // The load runs on Dispatchers.IO, off the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            loadGameDrives(leagueId, gameId, lastGameId)
        }
    }
}
