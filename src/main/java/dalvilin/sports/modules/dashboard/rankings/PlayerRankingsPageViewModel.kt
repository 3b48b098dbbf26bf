package dalvilin.sports.modules.dashboard.rankings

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
import dalvilin.sportsdata.data.CombatRankingType
import dalvilin.sportsdata.data.Player
import dalvilin.sportsdata.model.League
import dalvilin.sportsdata.network.Resource
import dalvilin.sportslib.repositories.LeagueRepository

/**
 * Player rankings of a tour sport league, loaded a page at a time (combat lists whole, by ranking
 * type). The search narrows the loaded players by name.
 */
@HiltViewModel
class PlayerRankingsPageViewModel @Inject constructor(
    private val leagueRepository: LeagueRepository
) : ViewModel() {

    companion object {
        private const val kPageSize = 50
        private const val kCombatCount = 200
    }

    private var currentLeague: League? = null

    /** A different league starts with an empty search and the pound-for-pound list. */
    var league: League
        get() = currentLeague!!
        set(value) {
            if (currentLeague?.LeagueID != value.LeagueID) {
                keyword = ""
                rankingType = CombatRankingType.POUND_FOR_POUND
            }
            currentLeague = value
        }

    fun isLeagueInitialized() = currentLeague != null

    var keyword by mutableStateOf("")

    var rankingType by mutableStateOf(CombatRankingType.POUND_FOR_POUND)

    var players by mutableStateOf<Resource<List<Player>>>(Resource.Loading())
        private set

    var shouldDisplayFooter by mutableStateOf(false)
        private set

    private val allPlayers = mutableListOf<Player>()
    private var isLoading = false
    private var requestNumber = 0

    fun getPlayersByRank(isLoadMore: Boolean) {
        // The footer asks again each time it scrolls into view; one page loads at a time.
        if (isLoadMore && isLoading) return
        val league = league
        val count = if (league.isCombat()) kCombatCount else kPageSize
        val offset = if (isLoadMore) allPlayers.size else 0
        val request = ++requestNumber
        isLoading = true
        if (!isLoadMore) {
            allPlayers.clear()
            shouldDisplayFooter = false
            players = Resource.Loading()
        }
        viewModelScope.launch {
            try {
                val page = withContext(Dispatchers.IO) {
                    leagueRepository.getPlayersByRank(league.LeagueID, rankingType.id, offset, count)
                }
                if (request != requestNumber) return@launch
                allPlayers.addAll(page)
                shouldDisplayFooter = !league.isCombat() && page.size >= count
                isLoading = false
                searchPlayers()
            } catch (e: Exception) {
                if (request != requestNumber) return@launch
                shouldDisplayFooter = false
                // A failed next page keeps the players already shown.
                if (!isLoadMore) players = Resource.Error(e.message ?: "Unknown error")
            } finally {
                if (request == requestNumber) isLoading = false
            }
        }
    }

    /** Shows the loaded players whose first or last name contains the keyword (all when empty). */
    fun searchPlayers() {
        // Typing while the first page loads keeps the spinner.
        if (isLoading && allPlayers.isEmpty()) return
        val text = keyword.trim().lowercase()
        players = Resource.Success(
            if (text.isEmpty()) allPlayers.toList()
            else allPlayers.filter {
                "${it.firstName ?: ""} ${it.lastName ?: ""}".lowercase().contains(text)
            }
        )
    }
}
