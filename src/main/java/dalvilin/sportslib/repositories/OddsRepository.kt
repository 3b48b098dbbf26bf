/*
 * Forwards odds and sportsbook lookups to WebService without catching exceptions. getGameOdds is
 * overloaded: the two-argument form returns one GameOdds for a game in a league. The
 * three-argument form, like the combat and tennis lookups, returns a list for a given sportsbook
 * and line type.
 */
package dalvilin.sportslib.repositories

import dalvilin.sportsdata.model.GameOdds
import dalvilin.sportsdata.model.Sportsbook
import dalvilin.sportsdata.network.WebService

class OddsRepository(
    private val webService: WebService
) {
    suspend fun getGameOdds(gameId: Int, leagueId: Int): GameOdds {
        return webService.getGameOdds(gameId, leagueId)

    }
    suspend fun getGameOdds(gameId: Int, sportbookId: Int, lineType: Int): List<GameOdds> {
        return webService.getGameOdds(gameId, sportbookId, lineType)
    }

    suspend fun getCombatMatchOdds(matchId: Int, sportbookId: Int, lineType: Int): List<GameOdds> {
        return webService.getCombatMatchOdds(matchId, sportbookId, lineType)
    }

    suspend fun getTennisMatchOdds(matchId: Int, sportbookId: Int, lineType: Int): List<GameOdds> {
        return webService.getTennisMatchOdds(matchId, sportbookId, lineType)
    }

    suspend fun getSportsbooks(includePremium: Int) : List<Sportsbook> {
        return webService.getSportsbooks(includePremium)
    }
}
