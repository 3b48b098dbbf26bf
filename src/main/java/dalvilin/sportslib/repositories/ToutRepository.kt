package dalvilin.sportslib.repositories

import dalvilin.sportsdata.data.Parameter
import dalvilin.sportsdata.data.Tout
import dalvilin.sportsdata.data.ToutPick
import dalvilin.sportsdata.data.ToutPickCount
import dalvilin.sportsdata.data.ToutPickPackagePromo
import dalvilin.sportsdata.network.WebService
import retrofit2.Response

/**
 * Forwards to the web service unchanged. Methods returning a model throw on failure; the one
 * returning Response leaves the status and headers to the caller.
 */
class ToutRepository(
    private val webService: WebService
) {
    suspend fun getToutPicksForGame(gameId: Int, appId: String, includeExternal: Int): List<ToutPick> {
        return webService.getToutPicksForGame(gameId, appId, includeExternal)
    }

    /**
     * A null league asks for the tout's picks in every league.
     */
    suspend fun getPicksForTout(toutId: Int, appId: String, leagueId: Int?): List<ToutPick> {
        return webService.getPicksForTout(toutId, appId, leagueId)
    }

    suspend fun getTout(toutId: Int): Tout {
        return webService.getTout(toutId)
    }

    suspend fun getToutPickPackagesPromoText(toutId: Int): List<ToutPickPackagePromo> {
        return webService.getToutPickPackagesPromoText(toutId)
    }

    /**
     * The header "Game-Date" tells which day offset 0 refers to.
     */
    suspend fun getToutPickCountsTodayTomorrow(toutId: Int): Response<List<ToutPickCount>> {
        return webService.getToutPickCountsTodayTomorrow(toutId)
    }

    suspend fun getToutPickCounts(toutId: Int): List<Parameter> {
        return webService.getToutPickCounts(toutId)
    }
}
