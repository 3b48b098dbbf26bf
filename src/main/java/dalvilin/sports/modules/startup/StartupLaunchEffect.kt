package dalvilin.sports.modules.startup

import dalvilin.sports.storage.LocalStorage
import dalvilin.sportsdata.model.League
import dalvilin.sportsdata.utilities.Functions
import dalvilin.sportslib.SportsLibraryApplication
import dalvilin.sportslib.utils.ApplicationUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs once loading has completed: stores the league the dashboard opens with, then opens it.
 */
suspend fun startupLaunchEffect(activity: StartupActivity) {
    val league = withContext(Dispatchers.IO) {
        val storage = LocalStorage.from(activity)
        chooseStartLeague(
            storage.getLeagues(),
            storage.getSelectedLeagues(),
            storage.getLastLeague()?.LeagueID,
            if (ApplicationUtils.isAllSportsApp()) null else Functions.getMetaIntValue(activity, "leagueID"),
        )
    }
    if (league != null) {
        SportsLibraryApplication.setLeague(league)
    }
    activity.launchDashboard()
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
