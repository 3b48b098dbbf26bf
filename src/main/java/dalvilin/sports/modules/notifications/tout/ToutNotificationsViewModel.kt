/*
 * Holds the league IDs a user wants pick notifications for from one tout and saves them to the
 * server and local storage. initializeLeagues must run first: it fills allLeagues and seeds
 * selectedLeagues, which toggleLeague edits and saveNotifications writes out. selectedLeagues is a
 * Compose snapshot list, so UI reading it recomposes on each change.
 */
package dalvilin.sports.modules.notifications.tout

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import dalvilin.sports.storage.LocalStorage
import dalvilin.sportsdata.model.League
import dalvilin.sportslib.repositories.NotificationRepository
import dalvilin.sportslib.utils.ApplicationUtils

@HiltViewModel
class ToutNotificationsViewModel @Inject constructor (
    private val localStorage: LocalStorage,
    private val notificationRepository: NotificationRepository
) : ViewModel() {

    val selectedLeagues: SnapshotStateList<Int> = mutableStateListOf<Int>()
    var allLeagues: List<League> = emptyList<League>()

    fun initializeLeagues(toutId: Int, activeLeague: League) {
        // In the all-sports app, fixed league IDs are looked up in stored leagues and any not
        // found are dropped; otherwise only the active league is offered.
        allLeagues = if (ApplicationUtils.isAllSportsApp()) {
            listOf(1, 2, 3, 4, 5, 6, 12)
            .mapNotNull { leagueId -> ApplicationUtils.getLeagueById(localStorage.leagues, leagueId) }
        } else {
            listOf(activeLeague)
        }

        // Set initial states
        selectedLeagues.clear()
        // An empty saved list is treated as no saved entry, so every offered league starts
        // checked.
        val leagues = localStorage.getPickNotificationsForTout(toutId)
        if (leagues.isEmpty()) {
            // If none are saved, select all leagues.
            selectedLeagues.addAll(allLeagues.map { it.LeagueID })
        } else {
            selectedLeagues.addAll(leagues)
        }
    }

    fun toggleLeague(league: League, checked: Boolean) {
        if (checked) {
            selectedLeagues.add(league.LeagueID)
        } else {
            selectedLeagues.remove(league.LeagueID)
        }
    }

    /**
     * Returns true only when the server call succeeds and the local map is written. A failed
     * response makes check throw and a null user UID makes !! throw; both are caught as false
     * before setPickNotifications runs, leaving local storage unchanged.
     */
    suspend fun saveNotifications(toutId: Int): Boolean {
        val userUid = localStorage.getUserUID()
        return try {
            withContext(Dispatchers.IO) {
                val storedRemindMeLeagues = localStorage.getPickNotifications()
                if (selectedLeagues.isEmpty()) {
                    check(notificationRepository.deleteToutPickNotification(userUid!!, toutId).isSuccessful)
                    storedRemindMeLeagues.remove(toutId)
                } else {
                    // IDs go to the server comma separated, so [1, 6] becomes "1,6".
                    val updateStr = selectedLeagues.joinToString(",")
                    check(notificationRepository.updateToutPickNotification(userUid!!, toutId, updateStr).isSuccessful)
                    storedRemindMeLeagues[toutId] = selectedLeagues.toList()
                }
                localStorage.setPickNotifications(storedRemindMeLeagues)
            }
            true
        } catch (e: Exception) {
            false
        }
    }
}
