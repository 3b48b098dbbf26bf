/*
 * Builds the alert overview from LocalStorage: init runs every load function once, and each
 * replaces one Compose-state group. The team and tout loaders first publish a group with stored or
 * placeholder names, then fetch from the server in a coroutine and replace the group again.
 * notificationGroups recombines the groups on every read. Any loader can be called again to
 * rebuild its group.
 */
package dalvilin.sports.modules.notifications.list

import androidx.annotation.DrawableRes
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import dalvilin.sports.R
import dalvilin.sports.modules.notifications.SetNotificationsCategory
import dalvilin.sports.modules.notifications.SetNotificationsCategoryTout
import dalvilin.sports.modules.notifications.SetNotificationsTarget
import dalvilin.sports.storage.LocalStorage
import dalvilin.sportsdata.data.Team
import dalvilin.sportsdata.data.Tout
import dalvilin.sportsdata.model.League
import dalvilin.sportslib.repositories.TeamRepository
import dalvilin.sportslib.repositories.ToutRepository

/**
 * The alerts overview: one group per kind (leagues, teams, custom teams, tennis players, touts),
 * each listing the entries that have alerts stored on this device with their alert counts.
 */
@HiltViewModel
class NotificationsListActivityViewModel @Inject constructor(
    private val localStorage: LocalStorage,
    private val teamRepository: TeamRepository,
    private val toutRepository: ToutRepository
) : ViewModel() {

    /**
     * count is the number of alert types stored for the entry; for touts it is the number of
     * leagues.
     */
    class Item(
        val target: SetNotificationsTarget,
        @DrawableRes val icon: Int?,
        val title: String,
        val count: Int
    )

    /**
     * Title and kind of one section with its entries.
     */
    class NotificationGroup(val kind: Kind, val title: String, val items: List<Item>) {
        enum class Kind { LEAGUE, TEAM, CUSTOM_TEAM, TENNIS_PLAYER, TOUT }

        /**
         * Used by notificationGroups to keep this group even when empty.
         */
        fun isLeagueGroup(): Boolean = kind == Kind.LEAGUE
    }

    /**
     * Non-null from the start, so the league group is listed even before or without any league
     * alerts.
     */
    private var leagueGroup by mutableStateOf(NotificationGroup(NotificationGroup.Kind.LEAGUE, "Leagues", emptyList()))
    /**
     * Null until loadTeamNotifications first runs.
     */
    private var teamGroup by mutableStateOf<NotificationGroup?>(null)
    private var customTeamGroup by mutableStateOf<NotificationGroup?>(null)
    private var tennisPlayerGroup by mutableStateOf<NotificationGroup?>(null)
    private var toutGroup by mutableStateOf<NotificationGroup?>(null)

    /** The league group always shows (it carries the add button); the others only when not empty. */
    val notificationGroups: List<NotificationGroup>
        get() = listOfNotNull(leagueGroup, teamGroup, customTeamGroup, tennisPlayerGroup, toutGroup)
            .filter { it.isLeagueGroup() || it.items.isNotEmpty() }

    /** The user's selected leagues, in their order. */
    val activeLeagues: List<League>
        get() {
            // With no stored leagues the list is empty, and with no selection it is every stored
            // league. Otherwise it follows the selection order and drops unknown IDs: selected [5,
            // 2, 9] with stored leagues 2 and 5 gives league 5, then league 2.
            val all = localStorage.leagues ?: return emptyList()
            val selected = localStorage.selectedLeagues
            if (selected.isNullOrEmpty()) return all
            return selected.mapNotNull { id -> all.firstOrNull { it.LeagueID == id } }
        }

    /**
     * Server list of the user's teams; null until a fetch succeeds, so a failed fetch is retried
     * on the next loadTeamNotifications.
     */
    private var teams: List<Team>? = null

    init {
        loadLeagueNotifications()
        loadTeamNotifications()
        loadCustomTeamNotifications()
        loadTennisPlayerNotifications()
        loadToutNotifications()
    }

    /**
     * An unknown ID gets a bare League carrying only that ID and the name League.getLeagueName
     * gives it.
     */
    private fun leagueOf(id: Int): League =
        localStorage.leagues?.firstOrNull { it.LeagueID == id } ?: League().apply { LeagueID = id; Name = League.getLeagueName(id) }

    fun loadLeagueNotifications() {
        // Leagues whose alert list is empty are skipped; items are sorted by title.
        val items = (localStorage.notificationsLeagues ?: HashMap()).filterValues { it.isNotEmpty() }.map { (leagueId, types) ->
            val league = leagueOf(leagueId)
            Item(SetNotificationsCategory.CategoryLeague(league), sportIcon(leagueId), league.DisplayName ?: league.Name ?: "", types.size)
        }.sortedBy { it.title }
        leagueGroup = NotificationGroup(NotificationGroup.Kind.LEAGUE, "Leagues", items)
    }

    fun loadTeamNotifications() {
        // Captured by build, which runs once now and again after the team fetch.
        val stored = (localStorage.notificationsTeams ?: HashMap()).filterValues { it.isNotEmpty() }
        // Reads favorites and teams on each call, so the second run picks up fetched names.
        fun build(): NotificationGroup {
            val favorites = localStorage.teamFavorites ?: emptyList()
            val items = stored.map { (teamId, types) ->
                val favorite = favorites.firstOrNull { it.teamID == teamId }
                val team = teams?.firstOrNull { it.TeamID == teamId }
                // The league comes from the favorite first, then the server team, else 0, which
                // goes to both leagueOf and sportIcon.
                val leagueId = favorite?.league ?: team?.League ?: 0
                // An unnamed team shows as e.g. "Team 12".
                val name = favorite?.teamName ?: team?.TeamName ?: "Team $teamId"
                Item(SetNotificationsCategory.CategoryTeam(leagueOf(leagueId), teamId, name), sportIcon(leagueId), name, types.size)
            }.sortedBy { it.title }
            return NotificationGroup(NotificationGroup.Kind.TEAM, "Teams", items)
        }
        teamGroup = build()
        // Names of teams that are not favourites come from the server's list of the user's teams.
        val userUID = localStorage.userUID
        // Fetches only while no list is cached, only with a user UID, and only when at least one
        // team has alerts.
        if (teams == null && userUID != null && stored.isNotEmpty()) {
            viewModelScope.launch {
                teams = runCatching { teamRepository.getTeams(userUID) }.getOrNull()
                // Republishes the group with server names; a failed fetch leaves the first build.
                if (teams != null) teamGroup = build()
            }
        }
    }

    fun loadCustomTeamNotifications() {
        val stored = (localStorage.customTeamNotifications ?: HashMap()).filterValues { it.isNotEmpty() }
        val customTeams = localStorage.customTeamsMap ?: HashMap()
        val items = stored.map { (teamId, types) ->
            val entry = customTeams.entries.firstOrNull { e -> e.value.any { it.TeamID == teamId } }
            val leagueId = entry?.key ?: 0
            // Without a matching entry the league is 0 and the name is e.g. "Team 12".
            val name = entry?.value?.firstOrNull { it.TeamID == teamId }?.TeamName ?: "Team $teamId"
            Item(SetNotificationsCategory.CategoryCustomTeam(leagueOf(leagueId), teamId, name), sportIcon(leagueId), name, types.size)
        }.sortedBy { it.title }
        customTeamGroup = NotificationGroup(NotificationGroup.Kind.CUSTOM_TEAM, "Tracked Players Teams", items)
    }

    fun loadTennisPlayerNotifications() {
        val stored = (localStorage.tennisPlayerNotifications ?: HashMap()).filterValues { it.isNotEmpty() }
        // Uses the first stored league marked isTennis, otherwise leagueOf(6).
        val tennis = localStorage.leagues?.firstOrNull { it.isTennis } ?: leagueOf(6)
        // Names stay placeholders such as "Player 7", and the list is not sorted.
        val items = stored.map { (playerId, types) ->
            val name = "Player $playerId"
            Item(SetNotificationsCategory.CategoryPlayer(tennis, playerId, name), R.drawable.ic_sport_tennis, name, types.size)
        }
        tennisPlayerGroup = NotificationGroup(NotificationGroup.Kind.TENNIS_PLAYER, "Tennis Players", items)
    }

    fun loadToutNotifications() {
        // Tout entries are not filtered by empty league lists, since toutItem counts an empty list
        // as one.
        val stored = localStorage.pickNotifications ?: HashMap()
        // Placeholders show at once and are replaced when the fetch below finishes.
        val placeholder = stored.map { (toutId, leagues) -> toutItem(Tout().apply { ToutID = toutId; ToutName = "Tout $toutId" }, leagues) }
        toutGroup = NotificationGroup(NotificationGroup.Kind.TOUT, "Pick Alerts", placeholder)
        // With no tout alerts, nothing is fetched.
        if (stored.isEmpty()) return
        viewModelScope.launch {
            // Touts are fetched one after another; a failed fetch falls back to the placeholder,
            // so one error does not drop the other entries.
            val items = stored.map { (toutId, leagues) ->
                val tout = runCatching { toutRepository.getTout(toutId) }.getOrNull()
                    ?: Tout().apply { ToutID = toutId; ToutName = "Tout $toutId" }
                toutItem(tout, leagues)
            }
            toutGroup = NotificationGroup(NotificationGroup.Kind.TOUT, "Pick Alerts", items)
        }
    }

    // An empty league list means all leagues.
    private fun toutItem(tout: Tout, leagues: List<Int>?): Item =
        Item(SetNotificationsCategoryTout(tout), null, tout.ToutName ?: "", leagues?.size?.takeIf { it > 0 } ?: 1)

    /**
     * Null for a sport ID outside 1 to 9, and the item then shows no icon.
     */
    @DrawableRes
    private fun sportIcon(leagueId: Int): Int? = when (League.sportIDFromID(leagueId)) {
        1 -> R.drawable.ic_sport_baseball
        2 -> R.drawable.ic_sport_football
        3 -> R.drawable.ic_sport_basketball
        4 -> R.drawable.ic_sport_hockey
        5 -> R.drawable.ic_sport_soccer
        6 -> R.drawable.ic_sport_tennis
        7 -> R.drawable.ic_sport_golf
        8 -> R.drawable.ic_sport_mma
        9 -> R.drawable.ic_sport_auto_racing
        else -> null
    }
}
