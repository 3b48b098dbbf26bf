/*
 * Keeps the state of a league schedule page and turns fetched tour events into month groups.
 * setLeague must run first, because it stores the league and derives up to two series titles.
 * getSchedule then loads events into the Compose-backed toursEvents. createToursEventsGroups
 * buckets the loaded list by month and filters league 61's racing events by the title that
 * racingCupTabIndex selects.
 */
package dalvilin.sports.modules.dashboard.schedule

import android.text.format.DateFormat
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import dalvilin.sportsdata.model.AutoRacingEvent
import dalvilin.sportsdata.model.CombatEvent
import dalvilin.sportsdata.model.League
import dalvilin.sportsdata.model.Tournament
import dalvilin.sportsdata.network.Resource
import dalvilin.sportslib.repositories.LeagueRepository

@HiltViewModel
class LeagueSchedulePageViewModel @Inject constructor(private val leagueRepository: LeagueRepository) : ViewModel() {
    /**
     * Reading it before setLeague throws, and isLeagueInitialized lets callers check first.
     */
    lateinit var league: League
        private set

    fun isLeagueInitialized() = this::league.isInitialized

    /**
     * getSchedule reads this, so set it before that call.
     */
    var isUpcoming = false

    private val racingCupTabIndexState = mutableIntStateOf(0)

    /**
     * This indexes seriesTitles, so while titles exist it must stay 0 or 1.
     */
    var racingCupTabIndex: Int
        get() = racingCupTabIndexState.intValue
        set(value) {
            racingCupTabIndexState.intValue = value
        }
    var toursEvents: Resource<List<Any>> by mutableStateOf(Resource.Loading())
        internal set

    var seriesTitles: Array<String> by mutableStateOf(arrayOf())
        private set

    /**
     * Titles are cleared first so they never carry over from a previous league. A setting of
     * "A,B,C" keeps ["A","B"], and fewer than two parts or a null setting leaves the array empty.
     */
    fun setLeague(league: League) {
        seriesTitles = arrayOf()
        this.league = league
        if (league.LeagueID == 61) {
            val titles = league.Settings?.seriesTitles?.split(",")
            if (titles?.size != null && titles.size >= 2)
                seriesTitles = titles.slice(0..1).toTypedArray()
        }
    }

    private var scheduleJob: Job? = null

    fun getSchedule(isRefresh: Boolean) {
        scheduleJob?.cancel()
        scheduleJob = viewModelScope.launch {
            // Replacing the state value triggers recomposition of observers; a newer call cancels
            // the previous one so only the latest result is kept.
            toursEvents = leagueRepository.getToursEvents(league.LeagueID, isUpcoming, isRefresh)
        }
    }

    /**
     * Groups follow the order in which each "MMMM yyyy" header first appears, so headers X, Y, X
     * give two groups, with X holding two items. Items of any other type are dropped.
     */
    fun createToursEventsGroups(toursEvents: List<Any>): List<ToursEventsGroup> {
        val groups = mutableListOf<ToursEventsGroup>()
        toursEvents.forEach { event ->
            when (event) {
                is CombatEvent -> {
                    val header = headerStringFromDate(event.startTime)
                    val groupIndex = groups.indexOfFirst { it.header == header }
                    if (groupIndex == -1)
                        groups.add(ToursEventsGroup(header, arrayListOf(event)))
                    else
                        groups[groupIndex].items.add(event)
                }
                is AutoRacingEvent -> {
                    val header = headerStringFromDate(event.startTime)
                    val groupIndex = groups.indexOfFirst { it.header == header }
                    // With no titles, or for any other league, every racing event is kept. For
                    // league 61 with titles, only events whose CupName equals the selected title
                    // are kept.
                    if (league.LeagueID != 61 || seriesTitles.isEmpty() || event.CupName == seriesTitles[racingCupTabIndex]) {
                        if (groupIndex == -1)
                            groups.add(ToursEventsGroup(header, arrayListOf(event)))
                        else
                            groups[groupIndex].items.add(event)
                    }
                }
                is Tournament -> {
                    val header = headerStringFromDate(event.startDate)
                    val groupIndex = groups.indexOfFirst { it.header == header }
                    if (groupIndex == -1)
                        groups.add(ToursEventsGroup(header, arrayListOf(event)))
                    else
                        groups[groupIndex].items.add(event)
                }
            }
        }
        return groups
    }

    /**
     * Month names follow the device locale, and equal strings mean the same month and year.
     */
    private fun headerStringFromDate(date: Date) = DateFormat.format("MMMM yyyy", date).toString()
}
