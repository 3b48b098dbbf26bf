/*
 * Tells whether a league id has conferences: NCAA leagues, except ids 77 and 97.
 */
package dalvilin.sportslib.appwidget

import dalvilin.sportsdata.model.League

object AppWidgetUtils {
    fun hasConferences(leagueId: Int): Boolean =
        League.isNCAALeague(leagueId) && (leagueId != 77 && leagueId != 97)
}
