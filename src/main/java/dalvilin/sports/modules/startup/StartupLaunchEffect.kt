package dalvilin.sports.modules.startup

import android.content.Context
import dalvilin.sports.storage.LocalStorage
import dalvilin.sportsdata.model.League
import dalvilin.sportsdata.utilities.Functions
import dalvilin.sportslib.SportsLibraryApplication
import dalvilin.sportslib.utils.ApplicationUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs once loading has completed, which stored the start league (storeStartLeague): opens the
 * dashboard.
 */
fun startupLaunchEffect(activity: StartupActivity) {
    activity.launchDashboard()
}

/**
 * Stores the league the dashboard opens with, whichever way the splash then opens it (this effect,
 * or the way back from the Sports Alerts prompt).
 */
internal suspend fun storeStartLeague(context: Context, storage: LocalStorage) {
    val league = withContext(Dispatchers.IO) {
        chooseStartLeague(
            storage.getLeagues(),
            storage.getSelectedLeagues(),
            storage.getLastLeague()?.LeagueID,
            if (ApplicationUtils.isAllSportsApp()) null else Functions.getMetaIntValue(context, "leagueID"),
        )
    }
    if (league != null) {
        SportsLibraryApplication.setLeague(league)
    }
}

/**
 * A single-league app (appLeagueId set) opens its own league. The all-sports app reopens the last
 * league if the user still shows it, else the first shown league, else the first league. The
 * league is taken from the freshly loaded list, so it carries the server's current settings.
 */
internal fun chooseStartLeague(
    leagues: List<League>,
    selectedLeagueIds: List<Int>,
    lastLeagueId: Int?,
    appLeagueId: Int?,
): League? {
    if (appLeagueId != null) {
        return leagues.find { it.LeagueID == appLeagueId }
    }
    val selected = selectedLeagueIds.mapNotNull { id -> leagues.find { it.LeagueID == id } }
    return selected.find { it.LeagueID == lastLeagueId } ?: selected.firstOrNull() ?: leagues.firstOrNull()
}
