package dalvilin.sports.viewmodels

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import dalvilin.sportsdata.data.MatchEvents
import dalvilin.sportsdata.data.NewsItem
import dalvilin.sportsdata.model.BasketballDailyStatLeaders
import dalvilin.sportsdata.model.BasketballStats
import dalvilin.sportsdata.model.FootballWeeklyStatLeaders
import dalvilin.sportsdata.model.Game
import dalvilin.sportsdata.model.GameDrivesPlays
import dalvilin.sportsdata.model.GameOdds
import dalvilin.sportsdata.model.HockeyScoringPenaltyShootoutPlays
import dalvilin.sportsdata.model.VideoItem
import dalvilin.sportsdata.model.BaseballSeasonTeamStats
import dalvilin.sportsdata.model.BasketballSeasonTeamStats
import dalvilin.sportsdata.model.FootballSeasonTeamStats
import dalvilin.sportsdata.model.HockeySeasonTeamStats
import dalvilin.sportsdata.model.League
import dalvilin.sportsdata.network.Resource
import dalvilin.sportslib.repositories.EventRepository
import dalvilin.sportslib.repositories.OddsRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The server calls of the game screen, run in the view model's scope. Each call answers a new
 * LiveData that receives the result once; a failed call leaves it empty, except where noted.
 */
@JvmSuppressWildcards
internal class GameActivityLoader(
    private val scope: CoroutineScope,
    private val eventRepository: EventRepository,
    private val oddsRepository: OddsRepository,
) {

    private fun <T> load(block: suspend () -> T?): LiveData<T> {
        val result = MutableLiveData<T>()
        scope.launch(Dispatchers.IO) {
            try {
                block()?.let { result.postValue(it) }
            } catch (e: Exception) {
                // no data: the section keeps what it shows
            }
        }
        return result
    }

    /**
     * Loading keeps the game held. A failed reload of a game already shown answers that game again
     * (so the refresh timer goes on); a failed first load answers Error.
     */
    fun loadGame(target: MutableLiveData<Resource<Game>>, gameId: Int, showLoading: Boolean) {
        val shown = target.value?.data
        if (showLoading) target.value = Resource.Loading(shown)
        scope.launch(Dispatchers.IO) {
            try {
                target.postValue(Resource.Success(eventRepository.getGame(gameId, 1, null)))
            } catch (e: Exception) {
                target.postValue(if (shown != null) Resource.Success(shown) else Resource.Error(e.message ?: "error loading"))
            }
        }
    }

    /** On failure the fallback game is answered, so the screen stops its refresh spinner. */
    fun gameDetails(leagueId: Int, gameId: Int, includePeriodScores: Int, fallback: Game?): LiveData<Game> {
        val result = MutableLiveData<Game>()
        scope.launch(Dispatchers.IO) {
            try {
                result.postValue(eventRepository.getGameDetails(leagueId, gameId, includePeriodScores))
            } catch (e: Exception) {
                fallback?.let { result.postValue(it) }
            }
        }
        return result
    }

    /** The game's first team news item (news type 1); none when the game has no news. */
    fun recapNewsItem(game: Game): LiveData<NewsItem> =
        load { eventRepository.getGameNewsItems(game.GameID, 1).firstOrNull() }

    fun videoItems(game: Game): LiveData<List<VideoItem>> =
        load { eventRepository.getVideoItemsForGame(game.GameID) }

    fun basketballStatLeaders(game: Game): LiveData<BasketballDailyStatLeaders> =
        load { eventRepository.getBasketballStatLeaders(game.GameID) }

    fun basketballPlayersInGame(game: Game): LiveData<List<BasketballStats>> =
        load { eventRepository.getBasketballPlayersInGame(game.GameID) }

    fun latestGamePlays(game: Game): LiveData<List<GameDrivesPlays>> =
        load { eventRepository.getLatestGamePlays(game.GameID) }

    fun footballStatLeaders(game: Game): LiveData<FootballWeeklyStatLeaders> =
        load { eventRepository.getFootballStatLeaders(game.GameID) }

    fun hockeyPlays(game: Game): LiveData<HockeyScoringPenaltyShootoutPlays> =
        load { eventRepository.getHockeyScoringPenaltyShootoutPlays(game.GameID) }

    fun soccerPlaySubs(game: Game): LiveData<MatchEvents> =
        load { eventRepository.getSoccerGamePlaysSubstitutions(game.GameID) }

    fun gameOdds(game: Game): LiveData<GameOdds> =
        load { oddsRepository.getGameOdds(game.GameID, game.League_2) }

    /**
     * The season stats of both teams of the game, of the type of its sport, with the number of
     * teams ranked; none when either team has no stats.
     */
    fun preGameTeamStats(game: Game): LiveData<PreGameTeamStats> = load {
        val leagueId = game.League_2
        val all: List<Any>? = when (League.sportIDFromID(leagueId)) {
            1 -> eventRepository.getBaseballSeasonTeamStats(null, leagueId)?.body()
            2 -> eventRepository.getFootballSeasonTeamStats(null, leagueId)?.body()
            3 -> eventRepository.getBasketballSeasonTeamStats(null, leagueId)?.body()
            4 -> eventRepository.getHockeySeasonTeamStats(null, leagueId)?.body()
            else -> null
        }
        val byTeam = all.orEmpty().associateBy { stats ->
            when (stats) {
                is BaseballSeasonTeamStats -> stats.TeamID
                is FootballSeasonTeamStats -> stats.TeamID
                is BasketballSeasonTeamStats -> stats.TeamID
                is HockeySeasonTeamStats -> stats.TeamID
                else -> 0
            }
        }
        val away = byTeam[game.AwayTeamID]
        val home = byTeam[game.HomeTeamID]
        if (away != null && home != null) PreGameTeamStats(away, home, byTeam.size) else null
    }

    /** Answers true when the server accepted the change. */
    fun setGameTracked(userId: String?, gameId: Int, track: Boolean, onDone: (Boolean) -> Unit): LiveData<Boolean> {
        val result = MutableLiveData<Boolean>()
        scope.launch(Dispatchers.IO) {
            val ok = try {
                val response = if (track) eventRepository.addTrackedGame(userId, gameId)
                else eventRepository.deleteTrackedGame(userId, gameId)
                response.isSuccessful
            } catch (e: Exception) {
                false
            }
            if (ok) onDone(track)
            result.postValue(ok)
        }
        return result
    }

    /** A native ad for the game details; null when none fills. */
    fun nativeAd(context: Context, adUnitId: String, target: MutableLiveData<NativeAd?>) {
        val adLoader = AdLoader.Builder(context, adUnitId)
            .forNativeAd { ad -> target.postValue(ad) }
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(error: LoadAdError) {
                    target.postValue(null)
                }
            })
            .build()
        adLoader.loadAd(AdRequest.Builder().build())
    }
}

/** Both teams' season stats (one sport's type) and how many teams the ranks run over. */
class PreGameTeamStats(val away: Any, val home: Any, val totalTeams: Int)
