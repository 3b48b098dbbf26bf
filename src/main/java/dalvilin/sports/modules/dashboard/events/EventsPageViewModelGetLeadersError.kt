/*
 * Sets the model's stat leaders to a fixed Resource.Error, replacing whatever leaders value it
 * held.
 */
package dalvilin.sports.modules.dashboard.events

import dalvilin.sportsdata.network.Resource

internal class GetLeadersError(private val model: EventsPageViewModel) {
    suspend operator fun invoke() {
        model.statLeaders = Resource.Error("error loading leaders")
    }
}
