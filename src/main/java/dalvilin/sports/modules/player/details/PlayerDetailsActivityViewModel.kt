/*
 * Loads one player into Compose state and keeps the ids of players in the user's tracked team so
 * the star can show and flip its state. setupLeagueAndPlayer must be called first: it sets
 * playerId and leagueId, which trackedTeamId, isFavorite and the page URLs all read.
 * toggleFavorite calls the add or delete endpoint on the IO dispatcher and changes
 * favoritePlayerIds only when the server reports success.
 */
package dalvilin.sports.modules.player.details

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import dalvilin.sports.R
import dalvilin.sports.storage.LocalStorage
import dalvilin.sportsdata.data.Player
import dalvilin.sportsdata.network.Resource
import dalvilin.sportsdata.network.RestClient
import dalvilin.sportsdata.network.services.PlayersService
import dalvilin.sportslib.repositories.PlayerRepository

/**
 * One player's details. The favourite star adds or removes the player from the user's tracked
 * players team of the league (LocalStorage favoriteTeamsMap), when the user has one.
 */
@HiltViewModel
class PlayerDetailsActivityViewModel @Inject constructor(
    private val application: Application,
    internal val playerRepository: PlayerRepository,
    private val localStorage: LocalStorage
) : ViewModel() {

    var playerId: Int = 0
        private set
    var leagueId: Int = 0
        private set

    var player by mutableStateOf<Resource<Player>>(Resource.Loading())
        private set

    var playerName by mutableStateOf("")
        private set

    private var favoritePlayerIds by mutableStateOf<List<Int>>(emptyList())

    /**
     * Computed on each access, so it follows changes to favoriteTeamsMap; null when the user has
     * no tracked team for leagueId.
     */
    private val trackedTeamId: Int?
        get() = localStorage.favoriteTeamsMap?.get(leagueId)?.TeamID

    val shouldShowFavoriteButton: Boolean
        get() = trackedTeamId != null && localStorage.userUID != null

    private val playersService: PlayersService
        get() = RestClient.getRetrofit(application).create(PlayersService::class.java)

    fun setupLeagueAndPlayer(playerId: Int, leagueId: Int) {
        // Recreated activities call this again; a loaded player is kept.
        if (this.playerId == playerId && this.leagueId == leagueId && player !is Resource.Error) return
        // Both ids are set before the coroutines start, so the fetch and trackedTeamId use the new
        // league and player.
        this.playerId = playerId
        this.leagueId = leagueId
        player = Resource.Loading()
        viewModelScope.launch {
            player = try {
                val loaded = fetchPlayer()
                // On failure playerName keeps its previous value, since it is only written on
                // success.
                playerName = loaded.playerName ?: ""
                Resource.Success(loaded)
            } catch (e: Exception) {
                Resource.Error(e.message ?: "error loading")
            }
        }
        // With no tracked team the favourite list is never fetched and stays empty, so isFavorite
        // returns false.
        trackedTeamId?.let { teamId ->
            viewModelScope.launch {
                // A thrown error or a null response body both leave an empty list.
                favoritePlayerIds = runCatching {
                    withContext(Dispatchers.IO) { playersService.getCustomTeamPlayerIDList(teamId).execute().body() }
                }.getOrNull() ?: emptyList()
            }
        }
    }

    fun isFavorite(): Boolean = favoritePlayerIds.contains(playerId)

    fun toggleFavorite() {
        val teamId = trackedTeamId ?: return
        val userUID = localStorage.userUID ?: return
        // The direction is decided at tap time from the list loaded so far; player 12 absent from
        // [5, 9] means an add, present means a delete.
        val adding = !isFavorite()
        viewModelScope.launch {
            val ok = runCatching {
                withContext(Dispatchers.IO) {
                    val call = if (adding) playersService.addCustomTeamPlayer(userUID, teamId, playerId)
                    else playersService.deleteCustomTeamPlayers(userUID, teamId, playerId.toString())
                    call.execute().isSuccessful
                }
            }.getOrDefault(false)
            // The list changes only after a successful response; on failure or an exception the
            // star keeps its state.
            if (ok) favoritePlayerIds = if (adding) favoritePlayerIds + playerId else favoritePlayerIds - playerId
        }
    }

    fun getPlayerStatsUrl(isDark: Boolean): String = pageUrl("PlayerStats.aspx", isDark)

    fun getPlayerNewsUrl(isDark: Boolean): String = pageUrl("PlayerNews.aspx", isDark)

    /**
     * For a non-premium user in dark mode with leagueId 3 and playerId 12 this gives
     * base/PlayerStats.aspx?leagueID=3&playerID=12&platform=android&displayAd=1&theme=dark;
     * Locale.US keeps the numbers in ASCII digits.
     */
    private fun pageUrl(page: String, isDark: Boolean): String = String.format(
        Locale.US, "%s/%s?leagueID=%d&playerID=%d&platform=android&displayAd=%d&theme=%s",
        application.getString(R.string.webBaseURL), page, leagueId, playerId,
        if (localStorage.isPremium) 0 else 1, if (isDark) "dark" else "light"
    )
}
