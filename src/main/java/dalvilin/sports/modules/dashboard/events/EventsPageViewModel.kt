/*
 * Runs a paged games screen for one league, or for the user's favorite teams, and loads its
 * events, event counts, tout picks, stat leaders and a header ad through the injected
 * repositories. onChangeLeague must run first: it sets the lateinit league, resolves the active
 * conference on IO, and then loads counts, the ad segment and the stored offset. onChangeOffset
 * then drives getEvents and, when they are shown, the leaders. Network work runs in Dispatchers.IO
 * coroutines and writes Compose state on Main, while two main-looper Handlers re-post getEvents
 * and getLeaders to keep polling. Pager offsets are stored per league in LocalStorage, and other
 * results are cached by timestamp fields, LocalStorage or SportsDataStore.
 */
package dalvilin.sports.modules.dashboard.events

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.math.abs
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import dalvilin.sports.R
import dalvilin.sports.storage.LocalStorage
import dalvilin.sportsdata.data.Conference
import dalvilin.sportsdata.data.EventCount
import dalvilin.sportsdata.data.ToutPick
import dalvilin.sportsdata.model.Event
import dalvilin.sportsdata.model.Game
import dalvilin.sportsdata.model.GameHeaderAd
import dalvilin.sportsdata.model.League
import dalvilin.sportsdata.model.TennisMatch
import dalvilin.sportsdata.network.Resource
import dalvilin.sportsdata.utilities.DateUtils
import dalvilin.sportsdata.utilities.Functions
import dalvilin.sportslib.repositories.EventRepository
import dalvilin.sportslib.repositories.TeamRepository
import dalvilin.sportslib.repositories.ToutRepository
import dalvilin.sportslib.storage.SportsDataStore
import dalvilin.sportslib.utils.ApplicationUtils
import dalvilin.sportslib.utils.FootballUtils
import org.joda.time.DateTime

/**
 * Hilt builds this view model with the Application and the storage and repository objects it reads
 * from.
 */
@HiltViewModel
class EventsPageViewModel @Inject constructor(
    private val application: Application,
    private val localStorage: LocalStorage,
    private val eventRepository: EventRepository,
    private val teamRepository: TeamRepository,
    private val toutRepository: ToutRepository
) : ViewModel() {

    // region Properties

    lateinit var league: League
    /**
     * Starts true and drops to false only after the active conference is resolved, just before
     * counts and the first events load for the new league.
     */
    var isChangingLeague by mutableStateOf(true)
    /**
     * Reading the lateinit league before onChangeLeague throws
     * UninitializedPropertyAccessException, so saveCurrentOffset and onCleared check this first.
     */
    val isLeagueInitialized get() = ::league.isInitialized
    val selectedWeek: Int
        get() {
            // Maps the pager offset to a football menu item. If the menu has five items and the
            // offset is 7, the fifth item's week is used. An empty menu gives week 0.
            val items = FootballUtils.getFootballMenuItems(league)
            return items.getOrNull(selectedOffset)?.week ?: items.lastOrNull()?.week ?: 0
        }
    /**
     * The setter is private, so changes go through onChangeOffset, which also reloads events.
     */
    var selectedOffset by mutableIntStateOf(0)
        private set
    /**
     * This is plain state, not Compose state. Only onChangeLeague writes it, and it decides the
     * favorites request, conference handling and the offset storage slot.
     */
    var isFavoriteGamesSelected = false
    /**
     * Read from storage once at construction. updateGamesLayoutStyle keeps the state and storage
     * in step.
     */
    var gamesLayoutStyle by mutableStateOf(localStorage.getGamesLayoutStyle())
        private set
    val useDetailedGameCell: Boolean get() = localStorage.isIncludeGameDetails()
    // Odds format 2 is decimal odds
    val useDecimalOdds: Boolean get() = localStorage.getOddsFormat() == 2
    /**
     * When true, pages are week indexes. When false, pages use the shifted infinite-pager mapping
     * in getPageFromOffset.
     */
    val useWeekSelector: Boolean get() = !isFavoriteGamesSelected && league.isFootballLeague()
    val supportDayWeekLeaders: Boolean get() = !isFavoriteGamesSelected && League.supportsDayWeekLeaders(league.LeagueID)
    /**
     * Read from storage on every access, so it reflects addRemoveTrackedGame as soon as the local
     * list is saved.
     */
    val trackedGames: List<Int>? get() = localStorage.getTeamTrackedGames()

    // Event counts & filter
    var eventCounts = listOf<EventCount>()
    /**
     * When true, getEvents sends status 1 and leaves out the week or offset, and the empty-list
     * message uses the live wording.
     */
    var liveEventsSelected by mutableStateOf(false)
    // League IDs: 2 NFL, 3 NCAAFB, 12 CFL, 78 XFL
    val pageCount: Int
        get() {
            if (isFavoriteGamesSelected) return PAGE_COUNT
            return when (league.LeagueID) {
                // For these leagues a negative start week adds its magnitude, so a start week of
                // -4 and an end week of 22 give 26 pages.
                2,
                12 -> abs(league.getStartWeek()) + league.endWeek
                // These leagues get one page per week up to endWeek.
                3,
                78 -> league.endWeek
                else -> PAGE_COUNT
            }
        }
    /**
     * This is null in the favorites view. getEvents passes it only to the football and NCAA game
     * requests.
     */
    var activeConference by mutableStateOf<Conference?>(null)

    // Events
    private val refreshHandler = Handler(Looper.getMainLooper())
    /**
     * getEvents cancels this job before launching the next fetch, so that a changed offset or
     * league starts a new request.
     */
    private var getEventsJob: Job? = null
    /**
     * Starts as Loading. A non-refresh getEvents sets it back to Loading before each fetch.
     */
    var events by mutableStateOf<Resource<List<Event>>>(Resource.Loading())
    var byeTeams by mutableStateOf<String?>(null)
    /**
     * Holds the epoch millis of the last successful counts load. Zero makes the first check fall
     * outside the 5-minute cache.
     */
    private var lastToutPickCountsUpdate = 0L
    var toutPickCounts by mutableStateOf<Map<Int, Int>?>(null)
    /**
     * Timestamps for featured tout picks are kept per league, so switching between leagues 1 and 2
     * does not reuse the other league's cache window.
     */
    private var lastFeaturedMLBToutPicksUpdate = 0L
    var featuredMLBToutPicks by mutableStateOf<List<ToutPick>?>(null)
    private var lastFeaturedNFLToutPicksUpdate = 0L
    var featuredNFLToutPicks by mutableStateOf<List<ToutPick>?>(null)

    // Wagers
    private var lastMLBWagersTotalsUpdate = 0L
    /**
     * Paired with lastMLBWagersTotalsUpdate, this gives each supported league its own 30-minute
     * window.
     */
    private var lastNFLWagersTotalsUpdate = 0L

    // Leaders
    private val refreshLeadersHandler = Handler(Looper.getMainLooper())
    /**
     * getLeaders cancels the previous leaders job before it schedules or launches another.
     */
    private var getLeadersJob: Job? = null
    /**
     * onChangeLeague resets this to false for leagues without day or week leaders, and
     * onChangeOffset reloads leaders only while it is true.
     */
    var showDayWeekLeaders by mutableStateOf(false)
    /**
     * Typed Any because the baseball, football and basketball leader calls each supply their own
     * result type.
     */
    var statLeaders by mutableStateOf<Resource<Any>?>(Resource.Loading())

    /**
     * getEvents clears this on Main in its finally block after every fetch attempt that completes
     * or fails.
     */
    var isRefreshing by mutableStateOf(false)
    /**
     * Holds the server's error reason, or a localized no-games text built by updateDisplayMessage.
     */
    var displayMessage: String = ""

    /**
     * Set only by getWagersSeasonTotals, from the season TotalUnits of league 1 or 2.
     */
    private var totalUnits by mutableFloatStateOf(0f)

    // Ads
    private var regionAdSegmentID: Int
        get() = localStorage.getRegionAdSegmentID()
        set(value) {
            // The segment ID is backed by LocalStorage, so it and its store date below outlast the
            // view model for the 8-hour cache.
            localStorage.setRegionAdSegmentID(value)
        }
    private var lastRegionAdSegmentUpdate: Long
        get() = localStorage.getRegionAdSegmentStoreDate()
        set(value) {
            localStorage.setRegionAdSegmentStoreDate(value)
        }
    /**
     * Set only with an ad whose ID is newer than the last dismissed one, and set to null again
     * when that ad is dismissed.
     */
    var gamesHeaderAd by mutableStateOf<GameHeaderAd?>(null)

    // endregion

    // region Initialization

    fun onChangeLeague(
        league: League,
        isFavoriteGamesSelected: Boolean,
        conferences: List<Conference>
    ) {
        // Raised before the league is replaced, so the UI sees the transition while the conference
        // lookup is still pending.
        isChangingLeague = true

        // Saves the old offset before the fields change, because saveCurrentOffset picks its
        // storage slot from league and isFavoriteGamesSelected. Swapping them first would file the
        // old offset under the new league.
        if (isLeagueInitialized) saveCurrentOffset()
        this.league = league
        this.isFavoriteGamesSelected = isFavoriteGamesSelected

        // Steps run in order on Main. The conference must be resolved first because getEvents
        // reads activeConference, and onChangeOffset(defaultOffset) comes last to trigger the
        // first events load.
        viewModelScope.launch(Dispatchers.Main) {
            withContext (Dispatchers.IO) {
                updateActiveConference(conferences)
            }
            isChangingLeague = false
            loadEventCounts()
            if (!supportDayWeekLeaders) showDayWeekLeaders = false
            getRegionAdSegment()
            onChangeOffset(defaultOffset)
        }
    }

    /**
     * A non-refresh load shows Loading, clears the bye teams and may also fetch tout data. Leaders
     * reload only while they are displayed.
     */
    fun onChangeOffset(offset: Int) {
        selectedOffset = offset
        getEvents(false)
        if (showDayWeekLeaders && supportDayWeekLeaders) resetLeaders()
    }

    /**
     * Each football league keeps its own slot. Favorites and all other leagues share one generic
     * offset slot.
     */
    private fun saveCurrentOffset() {
        if (isFavoriteGamesSelected) {
            localStorage.setGamesOffset(selectedOffset)
        } else {
            when (league.LeagueID) {
                2 -> localStorage.setGamesOffsetNFL(selectedOffset)
                3 -> localStorage.setGamesOffsetNCAAFB(selectedOffset)
                12 -> localStorage.setGamesOffsetCFL(selectedOffset)
                78 -> localStorage.setGamesOffsetXFL(selectedOffset)
                else -> localStorage.setGamesOffset(selectedOffset)
            }
        }
    }

    /**
     * With the week selector, a stored per-league offset of 0 or more wins. Failing that, the
     * index of the menu item for the league's default week is used, and then the last index.
     * Without the week selector, the shared offset is returned.
     */
    private val defaultOffset: Int
        get() {
            if (useWeekSelector) {
                val offset = when (league.LeagueID) {
                    2 -> localStorage.getGamesOffsetNFL()
                    3 -> localStorage.getGamesOffsetNCAAFB()
                    12 -> localStorage.getGamesOffsetCFL()
                    78 -> localStorage.getGamesOffsetXFL()
                    else -> -1
                }
                if (offset >= 0) return offset

                // The return inside forEachIndexed is a non-local return from the getter. If weeks
                // run 1 to 18 and the default week is 3, the result is the index of week 3.
                FootballUtils.getFootballMenuItems(league).forEachIndexed { index, footballMenuItem ->
                    if (footballMenuItem.week == league.getDefaultWeek()) return index
                }

                // Returns -1 when the menu is empty.
                return FootballUtils.getFootballMenuItems(league).lastIndex
            }
            return localStorage.getGamesOffset()
        }

    /**
     * Outside the week selector, offsets are shifted into the middle of the pager: offset 0
     * becomes page 2500 and offset -1 becomes page 2499. getOffsetFromPage undoes this.
     */
    fun getPageFromOffset(offset: Int) = if (useWeekSelector) offset else offset + kPageOffsetForInfinite

    fun getOffsetFromPage(page: Int) = if (useWeekSelector) page else page - kPageOffsetForInfinite

    /**
     * The pager settled on a page: loads that page's offset unless it is the one shown.
     */
    fun onPageSettled(page: Int) {
        val offset = getOffsetFromPage(page)
        if (offset != selectedOffset) onChangeOffset(offset)
    }

    /**
     * Reads stored offsets on each access and needs league to be set.
     */
    val initialPage get() = getPageFromOffset(defaultOffset)

    private suspend fun updateActiveConference(conferences: List<Conference>) {
        // Takes the first emitted value of the stored conference flow, or null if the flow
        // completes empty. It is called on IO, but it writes Compose state.
        activeConference = if (isFavoriteGamesSelected) null
        else SportsDataStore.getActiveConferenceForLeague(application, league.LeagueID, conferences).firstOrNull()
    }

    /**
     * Updates the state at once and persists it asynchronously. It does not reload events itself.
     */
    fun saveSelectedConference(conference: Conference) {
        activeConference = conference

        viewModelScope.launch {
            SportsDataStore.setActiveConferenceForLeague(application, league.LeagueID, conference.ConferenceID)
        }
    }

    fun updateGamesLayoutStyle(value: GamesLayoutStyle) {
        gamesLayoutStyle = value
        localStorage.setGamesLayoutStyle(value)
    }

    // endregion

    // region Events Handling

    fun getEvents(isRefresh: Boolean) {
        // The setting is multiplied by 1000 for postDelayed, so a value of 30 polls every 30
        // seconds.
        val autoUpdateInterval = localStorage.getUpdateInterval() * 1000L
        val conferenceID = activeConference?.ConferenceID
        val includeDetails = localStorage.isIncludeGameDetails()
        // The device's UTC offset in minutes at the current instant, with DST included. For
        // example, UTC-5 gives -300. Only the tennis request uses it.
        val minuteOffset = TimeZone.getDefault().getOffset(Date().time) / 1000 / 60
        // Leagues that offer a detailed games endpoint
        val url = when (league.LeagueID) {
            // These leagues use the detailed endpoint only when the user has game details turned
            // on.
            1, 2, 3, 4, 5, 6, 9, 10, 12, 78, 104 -> if (includeDetails) "gamesDetails" else "games"
            else -> "games"
        }

        // A refresh keeps the current list and bye teams on screen while the new data loads.
        if (!isRefresh) {
            events = Resource.Loading()
            byeTeams = null
        }

        // Drops any pending auto-refresh and the previous request, so neither runs against the old
        // selection.
        refreshHandler.removeCallbacksAndMessages(null)
        getEventsJob?.cancel()
        getEventsJob = viewModelScope.launch(Dispatchers.IO) {
            try {
                val status = if (liveEventsSelected) 1 else null
                // The first matching branch picks the request. Favorites come first, then football
                // by week. NCAA leagues other than 77, 97 and 98 go by offset with a conference,
                // then tennis, then every other league by offset without a conference.
                val response = when {
                    isFavoriteGamesSelected -> eventRepository.getFavoriteTeamsGames(
                        localStorage.getUserUID(), null,
                        if (liveEventsSelected) null else selectedOffset,
                        if (includeDetails) 1 else 0, status
                    )
                    league.isFootballLeague() ->
                        eventRepository.getGames(url, league.LeagueID, null, if (liveEventsSelected) null
                        else selectedWeek, conferenceID, status, null)
                    league.isNCAALeague() && league.LeagueID != 77 &&
                            league.LeagueID != 97 && league.LeagueID != 98 ->
                        eventRepository.getGames(url, league.LeagueID, null, null, conferenceID, status,
                            if (liveEventsSelected) null else selectedOffset)
                    league.isTennis() -> eventRepository.getTennisMatches(league.LeagueID, minuteOffset,
                        null, if (liveEventsSelected) null else selectedOffset, 1, status)
                    else -> eventRepository.getGames(url, league.LeagueID, null, null, null,
                        status, if (liveEventsSelected) null else selectedOffset)
                }

                // Switches to Main because events and displayMessage back the UI.
                withContext(Dispatchers.Main) {
                    val body = response.body()
                    // Success needs both a 2xx response and a non-null body. An empty list is
                    // still a Success, and the UI can use the message stored here.
                    if (response.isSuccessful && body != null) {
                        updateDisplayMessage(null)
                        events = Resource.Success(body)
                    } else {
                        updateDisplayMessage(response.message())
                        events = Resource.Error(displayMessage)
                    }
                }

                // The decision uses the freshly fetched body. A null body never schedules another
                // poll.
                if (shouldAutoRefresh(response.body())) {
                    refreshHandler.postDelayed({ getEvents(true) }, autoUpdateInterval)
                }

                // Bye teams are looked up only on first loads, after the events are shown.
                if (!isRefresh) {
                    getByeTeamsIfNeeded()
                }
            } catch (e: Exception) {
                // Rethrown so coroutine cancellation propagates. The finally block still runs.
                if (e is CancellationException) throw e
                // A failed first load answers Error, so the page can show it and be pulled again.
                if (!isRefresh) withContext(Dispatchers.Main) { events = Resource.Error(e.message ?: "") }
                // When a refresh fails, polling continues if the list already shown still has live
                // or imminent games.
                if (isRefresh && shouldAutoRefresh(events.data)) {
                    refreshHandler.postDelayed({ getEvents(true) }, autoUpdateInterval)
                }
            }
            finally {
                // Runs on both success and failure, so the pull-to-refresh indicator always stops
                // after an attempt.
                withContext(Dispatchers.Main) { isRefreshing = false }
            }
        }

        // Both tout loads run only on first loads, and each returns early while its own cache is
        // fresh.
        if (!isRefresh) {
            viewModelScope.launch(Dispatchers.IO) { loadToutPickCounts() }
            viewModelScope.launch(Dispatchers.IO) { getFeaturedToutPicks() }
        }
    }

    // Status 2, 4 and 7 are live; status 1 is scheduled
    private fun shouldAutoRefresh(events: List<Event>?): Boolean {
        // A status-1 game that starts in 10 minutes returns true, and one that starts in 20
        // minutes does not. A status-1 game already past its start time has a negative difference
        // and also returns true. Games with a TBD start time never count.
        val date = Date()

        events?.forEach { event ->
            if (event.Status == 2 || event.Status == 4 ||
                event.Status == 7 ||
                (event.Status == 1 && !event.StartTimeTBD &&
                        (event.startTime.time - date.time < TimeUnit.MINUTES.toMillis(15)))) return true
        }

        return false
    }

    private fun updateDisplayMessage(response: String?) {
        // A server message is used as given. A null message builds a localized text, using the
        // matches wording for sports 5 and 6 and the games wording for others.
        displayMessage = response ?: run {
            val substring = if (league.SportID != 5 && league.SportID != 6)
                application.getString(R.string.games_substring)
            else application.getString(R.string.matches_substring)
            val format = if (liveEventsSelected)
                application.getString(R.string.games_pager_no_live_games)
            else application.getString(R.string.games_pager_no_games_schedule)
            String.format(Locale.getDefault(), format, substring)
        }
    }

    // Groups the events under header names for display
    fun createEventGroups(events: List<Event>): List<EventGroup> {
        // Groups appear in the order they are added, which is the display order.
        val eventGroups = mutableListOf<EventGroup>()
        // Lazy, so Firebase is touched only when a league cannot be found.
        val crashlytics by lazy { Firebase.crashlytics }
        if (isFavoriteGamesSelected) {
            // Favorites make one group per distinct league, in the order each league first
            // appears. Events whose league is not in the stored leagues are dropped.
            events.map { it.League_2 }.distinct().forEach { leagueId ->
                val leagueName = ApplicationUtils.getLeagueById(localStorage.getLeagues(), leagueId)?.DisplayName
                if (leagueName != null) {
                    eventGroups.add(EventGroup(leagueName, events.filter { it.League_2 == leagueId }))
                } else if (reportedMissingLeagues.add(leagueId)) {
                    crashlytics.log("leagueId: $leagueId")
                    crashlytics.recordException(Exception("Games Page: League not found"))
                }
            }
        } else if (league.isTennis()) {
            // Non-tennis events are dropped. Matches sort by ascending TournamentID, then status-2
            // matches first, then start time.
            val matches = events.filterIsInstance<TennisMatch>()
                .sortedWith { o1, o2 ->
                    when {
                        o1.TournamentID != o2.TournamentID -> o1.TournamentID - o2.TournamentID
                        o1.Status == 2 && o2.Status != 2 -> -1
                        o2.Status == 2 && o1.Status != 2 -> 1
                        else -> o1.startTime.compareTo(o2.startTime)
                    }
                }

            // The header is the tournament name plus the round title when there is one, so each
            // round of a tournament gets its own group.
            matches.forEach { match ->
                var header = match.TournamentName

                if (match.RoundTitle != null) {
                    header = "$header - ${match.RoundTitle}"
                }

                // A linear search by header appends to an existing group. Because the list is
                // sorted, matches keep their sorted order inside each group.
                val existingGroup = eventGroups.find { it.header == header }
                if (existingGroup != null) {
                    existingGroup.events = existingGroup.events + match
                } else {
                    eventGroups.add(EventGroup(header, listOf(match)))
                }
            }
        } else {
            val favorites = localStorage.getTeamFavorites()
            val trackedGameIDs = localStorage.getTeamTrackedGames()
            val games = events.filterIsInstance<Game>()
            // A game goes here if a favorite team plays in it or if its ID is tracked. A null
            // favorites or tracked list matches nothing.
            val favoritesGroup = games.filter { game ->
                (favorites?.any { it.teamID == game.HomeTeamID || it.teamID == game.AwayTeamID } == true) ||
                        (trackedGameIDs != null && trackedGameIDs.contains(game.GameID))
            }

            // Favorites are taken out of the rest, so each game is listed in only one group.
            val notInProgress = events.map { it as Game }
                .filter { it.GameID !in favoritesGroup.map { it2 -> it2.GameID } }

            var inProgressGroup: List<Game> = listOf()
            var upcomingGroup: List<Game> = listOf()
            var completedGroup: List<Game> = listOf()

            notInProgress.forEach {
                // Statuses 2 and 4 are grouped as in progress and 1 and 7 as upcoming. Every other
                // status falls into completed.
                when (it.Status) {
                    2,
                    4 -> inProgressGroup = inProgressGroup + it
                    1,
                    7 -> upcomingGroup = upcomingGroup + it
                    else -> completedGroup = completedGroup + it
                }
            }

            // Groups are added in a fixed order, and empty groups are left out.
            if (favoritesGroup.isNotEmpty())
                eventGroups.add(EventGroup(application.getString(R.string.games_adapter_favorite_teams), favoritesGroup))
            if (inProgressGroup.isNotEmpty())
                eventGroups.add(EventGroup(application.getString(R.string.games_adapter_in_progress), inProgressGroup))
            if (upcomingGroup.isNotEmpty())
                eventGroups.add(EventGroup(application.getString(R.string.games_adapter_upcoming), upcomingGroup))
            if (completedGroup.isNotEmpty())
                eventGroups.add(EventGroup(application.getString(R.string.games_adapter_completed), completedGroup))
        }

        return eventGroups
    }

    fun shouldDisplayBaseballDetailsCell(game: Game): Boolean {
        // Statuses 1, 5 and 6 need a starting pitcher, and 2, 4 and 7 need a current batter,
        // pitcher or runners. Other statuses always show the cell.
        return when (game.Status) {
            1, 5, 6 -> game.AwayStartingPitcherID != null || game.HomeStartingPitcherID != null
            2, 4, 7 -> game.CurrentBatterID != null || game.CurrentPitcherID != null || game.RunnersOnBase != null
            else -> true
        }
    }

    private fun loadEventCounts() {
        // Holds the per-league time of the last successful count fetch, or null if none is stored.
        val lastUpdate = localStorage.getGamesCountLastUpdateForLeagues()[league.LeagueID]
        // Sport 2 is football, which uses the week selector instead
        if (isFavoriteGamesSelected || league.SportID == 2) return

        // Counts fetched less than 4 hours ago are read from SportsDataStore. At 3 hours they are
        // reused, and at 5 hours they are fetched again.
        if (lastUpdate != null && System.currentTimeMillis() - lastUpdate < kGameCountsCacheExpiration) {
            viewModelScope.launch(Dispatchers.IO) {
                eventCounts = SportsDataStore.getEventCounts(application, league.LeagueID).first()
            }
            return
        }

        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Sport 6 uses the tennis count endpoint with the zone name and the offset in
                // minutes (milliseconds divided by 60000), so UTC+1 gives 60.
                eventCounts = if (league.SportID == 6) {
                    val timeZone = TimeZone.getDefault()
                    eventRepository.getTennisMatchCounts(
                        league.LeagueID, timeZone.displayName, timeZone.getOffset(Date().time) / 60000
                    )
                } else {
                    eventRepository.getGameCounts(league.LeagueID, league.DefaultSeason)
                }
                // The timestamp is written only after a successful fetch, so a failure retries on
                // the next league change.
                val gamesCountLastUpdateForLeagues = localStorage.getGamesCountLastUpdateForLeagues()!!
                gamesCountLastUpdateForLeagues[league.LeagueID] = System.currentTimeMillis()
                localStorage.setGamesCountLastUpdateForLeagues(gamesCountLastUpdateForLeagues)
                SportsDataStore.setEventCounts(application, league.LeagueID, eventCounts)
            } catch (e: Exception) {
                eventCounts = listOf()
            }
        }
    }

    private suspend fun getByeTeamsIfNeeded() {
        val week = selectedWeek
        // Byes are fetched only for league 2 in weeks 1 to 18, outside live and favorites mode.
        val shouldDisplayByes = !isFavoriteGamesSelected && !liveEventsSelected && league.LeagueID == 2 &&
                week in 1..18
        if (!shouldDisplayByes) return

        try {
            val teams = teamRepository.getTeamsNotPlayingOnWeek(league.LeagueID, week)
            withContext(Dispatchers.Main) {
                // An empty result shows the localized "none" text. A failed call leaves byeTeams
                // null.
                byeTeams = if (teams.isNotEmpty()) teams.joinToString(", ") { it.TeamName }
                else application.getString(R.string.games_adapter_bye_teams_none)
            }
        } catch (e: Exception) {
        }
    }

    private suspend fun loadToutPickCounts() {
        // A 5-minute cache kept in memory for the view model's lifetime. Failures leave the
        // timestamp unchanged, so the next first load retries.
        if (Date().time - lastToutPickCountsUpdate <= kToutPickCountsCacheExpiration) return

        try {
            val toutPicksCounts = LinkedHashMap<Int, Int>()
            // Keys and values arrive as strings and are converted to Int team-free keys in server
            // order. The LinkedHashMap keeps that order.
            toutRepository.getToutPickCounts(1).forEach { parameter ->
                toutPicksCounts[parameter.Key.toInt()] = parameter.Value.toInt()
            }
            lastToutPickCountsUpdate = Date().time
            withContext(Dispatchers.Main) { toutPickCounts = toutPicksCounts }
        } catch (e: Exception) {
        }
    }

    // League 1 is MLB, league 2 is NFL
    private suspend fun getFeaturedToutPicks() {
        // The league ID is captured up front, so results are filed under the league that was
        // requested even if the league changes during the call.
        val leagueID = league.LeagueID
        val isCached = when (leagueID) {
            1 -> Date().time - lastFeaturedMLBToutPicksUpdate <= kFeaturedToutPicksCacheExpiration
            2 -> Date().time - lastFeaturedNFLToutPicksUpdate <= kFeaturedToutPicksCacheExpiration
            else -> false
        }
        val isSupported = league.LeagueID == 1 || league.LeagueID == 2
        // Returns for leagues other than 1 and 2, and for any league still inside its 10-minute
        // cache.
        if (isCached || !isSupported) return

        try {
            val picks = toutRepository.getPicksForTout(
                kFeaturedToutID, Functions.getMetaStringValue(application, "appID"), leagueID
            )
            // Keeps only picks with LineSubType 1 and StarValue 5.
            val featuredToutPicks = picks.filter { it.LineSubType == 1 && it.StarValue == 5 }
            withContext(Dispatchers.Main) {
                when (leagueID) {
                    1 -> {
                        featuredMLBToutPicks = featuredToutPicks
                        // The timestamp is set only on success and on Main, next to the state it
                        // guards.
                        lastFeaturedMLBToutPicksUpdate = Date().time
                    }
                    2 -> {
                        featuredNFLToutPicks = featuredToutPicks
                        lastFeaturedNFLToutPicksUpdate = Date().time
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    fun getWagersSeasonTotals() {
        when (league.LeagueID) {
            // Leagues 1 and 2 return early inside their 30-minute window. Other leagues skip the
            // cache check.
            1 -> if (Date().time - lastMLBWagersTotalsUpdate <= kWagersTotalsCacheExpiration) return
            2 -> if (Date().time - lastNFLWagersTotalsUpdate <= kWagersTotalsCacheExpiration) return
        }

        viewModelScope.launch(Dispatchers.IO) {
            try {
                when (league.LeagueID) {
                    1 -> {
                        // The total comes from the league's DefaultSeason. Each branch stamps its
                        // own league's timestamp.
                        val totals = eventRepository.getGameWagersTotals(league.LeagueID, league.DefaultSeason)
                        withContext(Dispatchers.Main) {
                            totalUnits = totals.TotalUnits.toFloat()
                            lastMLBWagersTotalsUpdate = Date().time
                        }
                    }
                    2 -> {
                        val totals = eventRepository.getGameWagersTotals(league.LeagueID, league.DefaultSeason)
                        withContext(Dispatchers.Main) {
                            totalUnits = totals.TotalUnits.toFloat()
                            lastNFLWagersTotalsUpdate = Date().time
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    fun addRemoveTrackedGame(game: Game) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // The server call comes first. If it throws, the local tracked list is left
                // unchanged.
                val isTracked = localStorage.getTeamTrackedGames()?.contains(game.GameID) == true
                if (isTracked) {
                    eventRepository.deleteTrackedGame(localStorage.getUserUID(), game.GameID)
                } else {
                    eventRepository.addTrackedGame(localStorage.getUserUID(), game.GameID)
                }

                // The stored list is read again after the server call and starts empty when none
                // is stored.
                val trackedGames: MutableList<Int> = localStorage.getTeamTrackedGames() ?: ArrayList()
                if (isTracked) {
                    trackedGames.remove(game.GameID)
                } else {
                    trackedGames.add(game.GameID)
                }
                localStorage.setTeamTrackedGames(trackedGames)

                withContext(Dispatchers.Main) {
                    // Re-emit the events so the groups are rebuilt with the new tracked state
                    events.data?.let { events = Resource.Success(it) }
                }
            } catch (e: Exception) {
            }
        }
    }

    fun isGameAlertsEnabled(game: Game): Boolean =
        !localStorage.getNotificationsGames()?.get(game.GameID).isNullOrEmpty()

    fun getTennisMatchAlertsCount(match: TennisMatch): Int =
        localStorage.getTennisMatchNotifications()?.get(match.MatchID)?.size ?: 0

    // endregion

    // region Ads

    private fun getRegionAdSegment() {
        // Premium users get no header ad request at all.
        if (!localStorage.isPremium()) {
            viewModelScope.launch(Dispatchers.IO) {
                try {
                    // Within 8 hours of the last segment fetch, the stored segment is reused.
                    // Otherwise a new one is fetched, and a null segment means no ad is requested.
                    if (Date().time - lastRegionAdSegmentUpdate < kRegionAdSegmentCacheExpiration) {
                        getHeaderAd()
                    } else {
                        val regionAdSegment = eventRepository.getRegionAdSegment()
                        if (regionAdSegment != null) {
                            regionAdSegmentID = regionAdSegment
                            lastRegionAdSegmentUpdate = Date().time
                            getHeaderAd()
                        }
                    }
                } catch (e: Exception) {
                }
            }
        }
    }

    private suspend fun getHeaderAd() {
        // A null ad ends the call without changing gamesHeaderAd.
        val ad = eventRepository.getGamesHeaderAd(regionAdSegmentID) ?: return
        // Skip ads that were already dismissed
        if (ad.adID <= localStorage.getGamesHeaderAdID()) return
        withContext(Dispatchers.Main) { gamesHeaderAd = ad }
    }

    fun saveGameHeaderAdId(headerAdId: Int) {
        // Storing this ID also hides any later ad whose ID is lower or equal.
        localStorage.setGamesHeaderAdID(headerAdId)
        gamesHeaderAd = null
    }

    // endregion

    // region Leaders

    fun resetLeaders() {
        // Unsupported leagues get an error state at once, without a request.
        if (supportDayWeekLeaders) {
            statLeaders = Resource.Loading()
            getLeaders(false)
            return
        }
        statLeaders = Resource.Error(application.getString(R.string.leaders_not_available_for_league))
    }

    // Sport 1 is baseball, 2 is football, 3 is basketball
    private fun getLeaders(isRefresh: Boolean) {
        // Clears any scheduled poll and any running job before a new load, so only the latest
        // selection refreshes.
        refreshLeadersHandler.removeCallbacksAndMessages(null)
        getLeadersJob?.cancel()
        val noLeadersText = application.getString(R.string.leaders_not_available_until_game)
        // Today shifted by selectedOffset days at the current time, so an offset of -1 means this
        // time yesterday.
        val selectedDate = DateTime.now().plusDays(selectedOffset)

        val isInFuture = when (league.SportID) {
            // Offset 0 is not in the future because its moment was taken just before the later
            // now(). Offset 1 is in the future.
            1, 3 -> selectedDate.isAfter(DateTime.now())
            // When both weeks are negative, a larger magnitude is later: -3 against a default of
            // -2 is in the future. When the selected week is positive, it must exceed the default:
            // 5 against 4. A negative selected week with a positive default is never in the
            // future.
            2 -> (selectedWeek < 0 && league.getDefaultWeek() < 0 &&
                    abs(selectedWeek) > abs(league.getDefaultWeek())) ||
                    (selectedWeek > 0 && selectedWeek > league.getDefaultWeek())
            else -> false
        }
        if (isInFuture) {
            statLeaders = Resource.Error(noLeadersText)
            return
        }

        // Only sports 1, 2 and 3 fetch. A null result shows the no-leaders text, and each success
        // or null result schedules another poll 60 seconds later.
        getLeadersJob = viewModelScope.launch(Dispatchers.IO) {
            try {
                when (league.SportID) {
                    1 -> {
                        val leaders = eventRepository.getBaseballDailyLeaders(
                            league.LeagueID, DateUtils.getServerDateFormatter().print(selectedDate), null, kLeadersCount
                        )
                        withContext(Dispatchers.Main) {
                            statLeaders = if (leaders != null) Resource.Success(leaders) else Resource.Error(noLeadersText)
                        }
                        refreshLeadersHandler.postDelayed({ getLeaders(true) }, kLeadersInterval)
                    }
                    2 -> {
                        val leaders = eventRepository.getFootballWeeklyLeaders(
                            league.LeagueID, selectedWeek, null, kLeadersCount
                        )
                        withContext(Dispatchers.Main) {
                            statLeaders = if (leaders != null) Resource.Success(leaders) else Resource.Error(noLeadersText)
                        }
                        refreshLeadersHandler.postDelayed({ getLeaders(true) }, kLeadersInterval)
                    }
                    3 -> {
                        val leaders = eventRepository.getBasketballDailyLeaders(
                            league.LeagueID, DateUtils.getServerDateFormatter().print(selectedDate), null, kLeadersCount
                        )
                        withContext(Dispatchers.Main) {
                            statLeaders = if (leaders != null) Resource.Success(leaders) else Resource.Error(noLeadersText)
                        }
                        refreshLeadersHandler.postDelayed({ getLeaders(true) }, kLeadersInterval)
                    }
                }
            } catch (e: Exception) {
                // A failed poll keeps the last leaders on screen and stops polling. Only a failed
                // first load shows the error.
                if (!isRefresh) {
                    withContext(Dispatchers.Main) {
                        statLeaders = Resource.Error(application.getString(R.string.leaders_not_available_for_league))
                    }
                }
            }
        }
    }

    // endregion

    override fun onCleared() {
        // Stores the current offset so defaultOffset restores it next time.
        if (isLeagueInitialized) saveCurrentOffset()
        // The Handlers post to the main looper, outside viewModelScope, so pending polls must be
        // removed by hand or they would still run.
        refreshHandler.removeCallbacksAndMessages(null)
        refreshLeadersHandler.removeCallbacksAndMessages(null)
    }

    companion object {
        /**
         * Paired with the 2500 shift, this places offset 0 in the middle, leaving 2500 pages
         * before it and 2499 after it.
         */
        const val PAGE_COUNT = 5000
        const val kFeaturedToutID = 9
        private const val kPageOffsetForInfinite = 2500
        /**
         * Cache windows are in milliseconds: 5 minutes, 10 minutes, 30 minutes, 4 hours and 8
         * hours.
         */
        private const val kToutPickCountsCacheExpiration = 5 * 60 * 1000L
        private const val kFeaturedToutPicksCacheExpiration = 10 * 60 * 1000L
        private const val kWagersTotalsCacheExpiration = 30 * 60 * 1000L
        private const val kGameCountsCacheExpiration = 4 * 60 * 60 * 1000L
        private const val kRegionAdSegmentCacheExpiration = 8 * 60 * 60 * 1000L
        private const val kLeadersCount = 10
        /**
         * Leaders poll every 60000 milliseconds.
         */
        private const val kLeadersInterval = (60 * 1000).toLong()
        /**
         * Shared by all instances in the process. The concurrent set lets calls on different
         * threads add safely.
         */
        private val reportedMissingLeagues = ConcurrentHashMap.newKeySet<Int>()
    }
}
