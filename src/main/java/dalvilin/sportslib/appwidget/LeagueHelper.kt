package dalvilin.sportslib.appwidget

import android.content.Context

import dalvilin.sportsdata.model.League
import dalvilin.sportsdata.storage.LocalStorage
import dalvilin.sportslib.R
import dalvilin.sportslib.SportsLibraryApplication
import dalvilin.sportslib.utils.ApplicationUtils

/**
 * The leagues a widget can show. The defaults serve every app; an app may override them.
 */
interface LeagueHelper {

    /**
     * The favorite-teams feed first, then the user's selected leagues (all-sports app) or the
     * app's league.
     */
    fun getLeagues(context: Context): List<League> {
        val leagues = if (ApplicationUtils.isAllSportsApp()) {
            val localStorage = LocalStorage.from(context)
            val storedLeagues = localStorage.leagues
            localStorage.selectedLeagues.mapNotNull { ApplicationUtils.getLeagueById(storedLeagues, it) }
        } else {
            listOfNotNull(SportsLibraryApplication.getLeague())
        }
        return listOf(getFavoritesLeague(context)) + leagues
    }

    /**
     * Stands for the favorite-teams feed, which the widget stores as league id -1.
     */
    fun getFavoritesLeague(context: Context): League = League().apply {
        LeagueID = FAVORITES_LEAGUE_ID
        Name = context.getString(R.string.widget_settings_favorites)
        DisplayName = Name
    }

    companion object {
        const val FAVORITES_LEAGUE_ID = -1
    }
}
