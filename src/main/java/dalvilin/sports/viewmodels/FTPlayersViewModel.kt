package dalvilin.sports.viewmodels

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import org.joda.time.DateTime
import dalvilin.sports.SportsApplication
import dalvilin.sports.storage.LocalStorage
import dalvilin.sports.utilities.SportsApplicationUtils
import dalvilin.sportsdata.data.Team
import dalvilin.sportsdata.model.League
import dalvilin.sportslib.utils.FootballUtils

/**
 * State of the tracked-players screen and its pages: the team, its league and the selected page
 * offset. Football leagues page by week (the offset indexes the week menu); the others page by day
 * (the offset counts days from [startDate]).
 */
@HiltViewModel
class FTPlayersViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    localStorage: LocalStorage
) : ViewModel() {

    var team: Team = savedStateHandle.get<Team>("EXTRA_TEAM") ?: Team()

    val league: League = savedStateHandle.get<Int>("leagueID")
        ?.let { SportsApplicationUtils.getLeagueById(localStorage.leagues, it) }
        ?: SportsApplication.getLeague()

    var showDatePicker by mutableStateOf(false)

    /** The day that offset 0 shows. */
    var startDate: DateTime = DateTime().withTimeAtStartOfDay()

    val offset = MutableLiveData(defaultOffset())

    val offsetValue: Int
        get() = offset.value ?: 0

    /** The day of the selected page. */
    val currentDate: DateTime
        get() = startDate.plusDays(offsetValue)

    /** For football the menu position of the league's current week, else today. */
    private fun defaultOffset(): Int {
        if (!league.isFootballLeague) return 0
        val defaultWeek = league.defaultWeek
        val index = FootballUtils.getFootballMenuItems(league).indexOfFirst { it.week == defaultWeek }
        return if (index >= 0) index else 0
    }
}
