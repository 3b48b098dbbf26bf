/*
 * Mutable screen state holding a packages flag and an optional picks resource.
 */
package dalvilin.sportslib.picks.picks

import dalvilin.sportsdata.data.ToutPick
import dalvilin.sportsdata.network.Resource

data class UiState(var hasPackages: Boolean = false, var toutPicks: Resource<List<ToutPick>>? = null)
