/*
 * Holds the chosen combat league and its upcoming matches with odds as Compose state. league must
 * be set before getMatches; isLeagueInitialized tells whether it has been. getMatches fetches on
 * the IO dispatcher and wraps the list, or the error message, in a Resource.
 */
package dalvilin.sports.modules.dashboard.boxingodds

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import dalvilin.sportsdata.model.CombatMatch
import dalvilin.sportsdata.model.League
import dalvilin.sportsdata.network.Resource
import dalvilin.sportslib.repositories.LeagueRepository

/**
 * The upcoming fights of a combat league with each sportsbook's odds.
 */
@HiltViewModel
class BoxingOddsPageViewModel @Inject constructor(
    private val leagueRepository: LeagueRepository
) : ViewModel() {

    /**
     * Reading this before it is set throws UninitializedPropertyAccessException.
     */
    lateinit var league: League

    val isLeagueInitialized get() = ::league.isInitialized

    var matches by mutableStateOf<Resource<List<CombatMatch>>>(Resource.Loading())
        private set

    var isRefreshing by mutableStateOf(false)
        private set

    fun getMatches(isRefresh: Boolean) {
        val leagueId = league.LeagueID
        // A refresh keeps the current matches on screen and only raises isRefreshing. A first load
        // replaces them with Loading.
        if (isRefresh) isRefreshing = true else matches = Resource.Loading()
        viewModelScope.launch {
            val result: Resource<List<CombatMatch>> = try {
                Resource.Success(withContext(Dispatchers.IO) {
                    leagueRepository.getUpcomingCombatMatchesOdds(leagueId)
                })
            } catch (e: Exception) {
                Resource.Error(e.message ?: "Unknown error")
            }
            // If league was changed to another league while this load ran, the result is dropped
            // so the old league's fights don't replace the new one's.
            if (leagueId == league.LeagueID) matches = result
            // Cleared in every case, including when the result was dropped.
            isRefreshing = false
        }
    }
}
