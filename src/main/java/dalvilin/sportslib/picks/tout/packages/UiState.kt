package dalvilin.sportslib.picks.tout.packages

import java.util.HashMap
import dalvilin.sportsdata.data.Tout
import dalvilin.sportsdata.data.ToutPickPackage
import dalvilin.sportsdata.network.Resource

/**
 * Distinct from dalvilin.sportslib.picks.UiState, which the billing flow classes import
 * explicitly.
 */
data class UiState(
    var tout: Tout? = null,
    var packages: Resource<HashMap<Int, List<ToutPickPackage>>>? = null,
    var promoTextMap: HashMap<Int, String>? = null
)
