package dalvilin.sports.modules.team

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import dalvilin.sports.storage.LocalStorage
import dalvilin.sportsdata.data.NewsItem
import dalvilin.sportsdata.data.Team
import dalvilin.sportsdata.model.Game
import dalvilin.sportsdata.model.League
import dalvilin.sportsdata.model.TeamLite
import dalvilin.sportsdata.network.ApiConfig
import dalvilin.sportsdata.network.RestClient
import dalvilin.sportsdata.network.WebService

/**
 * Shared by TeamActivity and its tabs (activity scope). Built by TeamPageViewModelFactory, which
 * needs this public (Application, Int, Int, String) constructor.
 */
class TeamPageViewModel(
    application: Application,
    val leagueId: Int,
    val teamId: Int,
    val teamName: String
) : AndroidViewModel(application) {

    private val localStorage = LocalStorage.from(application)
    private val service: WebService by lazy {
        RestClient.getRetrofit(application).create(WebService::class.java)
    }

    /** The open tab, kept across configuration changes. */
    var defaultTeamTab: Int = 0

    val league: League = localStorage.leagues?.firstOrNull { it.LeagueID == leagueId }
        ?: League().apply { LeagueID = leagueId; SportID = League.sportIDFromID(leagueId) }

    /** The month shown by the schedule's month selector. */
    var selectedDate: DateTime = DateTime.now(DateTimeZone.UTC).withDayOfMonth(1).withTimeAtStartOfDay()

    val teamInfo: LiveData<Team?> = liveData {
        emit(runCatching { service.getTeam(teamId, leagueId) }.getOrNull())
    }

    fun isFavorite(): Boolean =
        localStorage.teamFavorites?.any { it.teamID == teamId } == true

    fun hasAlerts(): Boolean =
        localStorage.notificationsTeams?.get(teamId)?.isNotEmpty() == true

    /**
     * Adds or removes the team from the stored favourites; emits true once saved.
     */
    fun toggleFavorite(): LiveData<Boolean?> = liveData {
        val favorites = localStorage.teamFavorites?.toMutableList() ?: mutableListOf()
        if (favorites.any { it.teamID == teamId }) {
            favorites.removeAll { it.teamID == teamId }
        } else {
            favorites.add(TeamLite(teamId, teamName, leagueId))
        }
        localStorage.teamFavorites = favorites
        emit(true)
    }

    // Built with the view model, so the schedule's first load already uses the clamped month.
    private val months: List<DateTime> = buildMonths()

    private fun buildMonths(): List<DateTime> {
        val start = league.startDate
        val end = league.endDate
        if (start == null || end == null) return listOf(selectedDate)
        var firstDate = DateTime(start, DateTimeZone.UTC).withDayOfMonth(1).withTimeAtStartOfDay()
        val lastDate = DateTime(end, DateTimeZone.UTC).withDayOfMonth(1).withTimeAtStartOfDay()
        // Before the season the first month is shown, after it the last one.
        selectedDate = when {
            firstDate.isAfter(selectedDate) -> firstDate
            lastDate.isBefore(selectedDate) -> lastDate
            else -> selectedDate
        }
        val dates = mutableListOf<DateTime>()
        while (!firstDate.isAfter(lastDate)) {
            dates.add(firstDate)
            firstDate = firstDate.plusMonths(1)
        }
        return dates
    }

    /**
     * First of each month from the league's start to its end (selectedDate was moved into that
     * range when the view model was built).
     */
    fun createMonthsArray(): List<DateTime> = months

    /** Null year and month load the whole season. A failed load emits null. */
    fun getSchedule(year: Int?, month: Int?): LiveData<List<Game>?> = liveData {
        emit(runCatching { service.getTeamSchedule(teamId, leagueId, league.DefaultSeason, year, month) }.getOrNull())
    }

    fun getPrevNextGamesForTeam(): LiveData<List<Game>?> = liveData {
        emit(runCatching { service.getPrevNextGamesForTeam(teamId) }.getOrNull())
    }

    fun getRecentGames(): LiveData<List<Game>?> = liveData {
        emit(runCatching { service.getRecentGamesForTeam(teamId, 5) }.getOrNull())
    }

    fun getInsideEdgeNotes(): LiveData<List<String>?> = liveData {
        emit(runCatching { service.getTeamInsideEdgeNotes(teamId) }.getOrNull())
    }

    fun getNewsItems(count: Int): LiveData<List<NewsItem>?> = liveData {
        emit(runCatching { service.getTeamNewsItems(teamId, count) }.getOrNull())
    }

    /** The article's own address; pages of the app's server get the dark/light theme flag. */
    fun getNewsItemUrl(newsItem: NewsItem, isDarkTheme: Boolean): String {
        val link = newsItem.link ?: return ""
        val base = ApiConfig.hostUrl
        return if (link.startsWith(base)) link + (if (link.contains("?")) "&" else "?") + "dark=" + (if (isDarkTheme) 1 else 0) else link
    }
}
