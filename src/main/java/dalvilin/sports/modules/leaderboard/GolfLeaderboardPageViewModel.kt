package dalvilin.sports.modules.leaderboard

import androidx.annotation.StringRes
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import dalvilin.sports.R
import dalvilin.sportsdata.model.GolfTournament
import dalvilin.sportsdata.model.GolfTournamentPlayer
import dalvilin.sportsdata.model.League
import dalvilin.sportsdata.network.Resource
import dalvilin.sportslib.repositories.LeagueRepository

/**
 * The leaderboard of a golf tournament (the league's current one unless one is given), loaded a
 * page at a time. The loading itself is in loadTournamentPlayersBody.
 */
@HiltViewModel
class GolfLeaderboardPageViewModel @Inject constructor(
    internal val leagueRepository: LeagueRepository
) : ViewModel() {

    data class LeaderboardData(val players: List<GolfTournamentPlayer>, val tournament: GolfTournament)

    lateinit var league: League

    fun isLeagueInitialized() = ::league.isInitialized

    var data by mutableStateOf<Resource<LeaderboardData>>(Resource.Loading())

    @get:StringRes
    var noPlayersText by mutableStateOf(R.string.leaderboard_no_players)

    var shouldDisplayFooter by mutableStateOf(false)

    var isRefreshing by mutableStateOf(false)

    val allPlayers = mutableListOf<GolfTournamentPlayer>()

    /** The place the next page starts at. */
    var minPlace = 0

    private var loadJob: Job? = null

    fun loadTournamentPlayers(isRefresh: Boolean, isLoadMore: Boolean, tournament: GolfTournament?) {
        // The footer asks again whenever it scrolls into view; one page loads at a time.
        if (isLoadMore && loadJob?.isActive == true) return
        // Later pages stay with the tournament already shown.
        val shownTournament = (data as? Resource.Success)?.data?.tournament
        val target = if (isLoadMore) tournament ?: shownTournament else tournament
        if (isRefresh) {
            isRefreshing = true
        } else if (!isLoadMore) {
            loadJob?.cancel()
            allPlayers.clear()
            minPlace = 0
            shouldDisplayFooter = false
            noPlayersText = R.string.leaderboard_no_players
            data = Resource.Loading()
        }
        loadJob = viewModelScope.launch {
            loadTournamentPlayersBody(target, isRefresh)
        }
    }

    suspend fun fetchTournament(): GolfTournament = leagueRepository.getDefaultGolfTournament(league.LeagueID)
}
