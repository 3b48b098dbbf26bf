package dalvilin.sports.modules.startup

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import dalvilin.sports.storage.LocalStorage
import dalvilin.sportsdata.utilities.Functions
import dalvilin.sportslib.repositories.LeagueRepository
import dalvilin.sportslib.utils.ApplicationUtils
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Loads what the dashboard needs before it opens (the app's leagues from the server, a user id, the
 * league it opens with), retrying until it succeeds, and holds the Sports Alerts prompt state.
 */
@HiltViewModel
class StartupActivityViewModel @Inject constructor(
    private val application: Application,
    private val localStorage: LocalStorage,
    private val leagueRepository: LeagueRepository,
) : ViewModel() {

    var loadingError by mutableStateOf(false)
        private set
    var loadingCompleted by mutableStateOf(false)
        private set
    var showSportsAlertsPrompt by mutableStateOf(false)
        private set
    var leftForSportsAlerts by mutableStateOf(false)
        private set

    init {
        load()
    }

    private fun load() {
        viewModelScope.launch {
            while (!loadLeagues()) {
                loadingError = true
                delay(RETRY_DELAY)
            }
            loadingError = false

            // The id under which the server keeps this device's followed games and alerts.
            if (localStorage.getUserUID() == null) {
                localStorage.setUserUID(UUID.randomUUID().toString())
            }

            storeStartLeague(application, localStorage)
            showSportsAlertsPrompt = shouldShowSportsAlertsPrompt()
            loadingCompleted = true
        }
    }

    /**
     * Stores the leagues the server offers this app; false when the call fails or gives none.
     */
    private suspend fun loadLeagues(): Boolean {
        return try {
            val leagues = leagueRepository.getLeagues(
                Functions.getMetaStringValue(application, "appID") ?: "",
                ApplicationUtils.getAppVersion(application) ?: "",
                ApplicationUtils.getAppBuild(application),
            )
            if (leagues.isEmpty()) return false
            localStorage.setLeagues(leagues)
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * The single-league apps offer the all-sports Sports Alerts app once.
     */
    private fun shouldShowSportsAlertsPrompt(): Boolean {
        return !ApplicationUtils.isAllSportsApp() &&
                application.packageName != SPORTS_ALERTS_PACKAGE &&
                !localStorage.hasAnsweredSportsAlertsPrompt()
    }

    fun answerSportsAlertsPrompt(yes: Boolean) {
        localStorage.setAnsweredSportsAlertsPrompt()
        showSportsAlertsPrompt = false
        leftForSportsAlerts = yes
    }

    /**
     * True while the last push registration is younger than NOTIFICATIONS_REGISTRATION_TTL.
     */
    fun isCacheValidForNotifications(): Boolean {
        val registered = localStorage.getNotificationsRegistrationDate()
        return registered > 0 && System.currentTimeMillis() - registered < NOTIFICATIONS_REGISTRATION_TTL
    }

    companion object {
        private const val SPORTS_ALERTS_PACKAGE = "dalvilin.sportsalerts"
        private const val RETRY_DELAY = 3000L
        private const val NOTIFICATIONS_REGISTRATION_TTL = 7 * 24 * 60 * 60 * 1000L
    }
}
