/*
 * Loads one season's playoff series for a league through LeagueRepository and publishes them,
 * along with optional playoff settings, as read-only LiveData. Series loading starts at
 * construction, while settings load only when a caller invokes loadPlayoffSettings. Both requests
 * run on the IO dispatcher in viewModelScope and post null when they fail. getSeasonTitle builds
 * the heading text from the season and the league.
 */
package dalvilin.sports.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import dalvilin.sports.SportsApplication
import dalvilin.sportsdata.model.PlayoffSerie
import dalvilin.sportsdata.model.PlayoffSettings
import dalvilin.sportsdata.network.RestClient
import dalvilin.sportsdata.network.WebService
import dalvilin.sportslib.repositories.LeagueRepository
import java.util.Locale

class PlayoffViewModel(application: Application, val leagueId: Int, private val playoffSeason: String) : AndroidViewModel(application) {

    private val leagueRepo: LeagueRepository
    private val _playoffSeries = MutableLiveData<List<PlayoffSerie>>()
    val playoffSeries: LiveData<List<PlayoffSerie>> = _playoffSeries
    private val _playoffSettings = MutableLiveData<PlayoffSettings>()
    val playoffSettings: LiveData<PlayoffSettings> = _playoffSettings
    private var shouldLoadPlayoffSettings = false

    // Leagues 5 and 10 run a tournament that comes with its own settings
    fun getShouldLoadPlayoffSettings(): Boolean {
        return leagueId == 5 || leagueId == 10
    }

    /**
     * A season string that is not an integer leaves the year at 0. For season "2023", leagues 5
     * and 10 give "2024 <name> tournament", league 1 keeps "2023", league 2 gives "2023-24" and
     * any other league gives "2024". Every case except leagues 5 and 10 is followed by the name
     * from SportsApplication.getLeague().DisplayName and "Playoffs".
     */
    fun getSeasonTitle(): String {
        var currentSeasonYear = 0
        try {
            currentSeasonYear = playoffSeason.toInt()
        } catch (e: NumberFormatException) {
        }
        return when (leagueId) {
            5, 10 -> String.format(Locale.getDefault(), "%d %s tournament", currentSeasonYear + 1, SportsApplication.getLeague().DisplayName)
            else -> {
                val currentSeasonDisplay: String = when (leagueId) {
                    1 -> playoffSeason
                    2 -> (currentSeasonYear + 1).toString().takeLast(2).let { "$currentSeasonYear-$it" }
                    else -> (currentSeasonYear + 1).toString()
                }
                String.format(Locale.getDefault(), "%s %s Playoffs", currentSeasonDisplay, SportsApplication.getLeague().DisplayName)
            }
        }
    }

    /**
     * This block runs after the property initializers above it, so the LiveData exists before the
     * first load posts to it. The repository must be assigned before loadPlayoffSeries launches.
     */
    init {
        leagueRepo = LeagueRepository(RestClient.getRetrofit(application).create(WebService::class.java))
        loadPlayoffSeries()
    }

    private fun loadPlayoffSeries() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val apiService = leagueRepo.getPlayoffSeries(leagueId, playoffSeason)
                // Uses postValue rather than setValue because this runs on a background thread.
                _playoffSeries.postValue(apiService)
            } catch (ex: Exception) {
                _playoffSeries.postValue(null)
            }
        }
    }

    fun loadPlayoffSettings() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val apiService = leagueRepo.getPlayoffSettings(leagueId, playoffSeason)
                _playoffSettings.postValue(apiService)
            } catch (ex: Exception) {
                _playoffSettings.postValue(null)
            }
        }
    }

}
