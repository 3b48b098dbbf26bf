/*
 * Ends the events refresh by clearing the model's refreshing flag.
 */
package dalvilin.sports.modules.dashboard.events

internal class GetEventsRefreshDone(private val model: EventsPageViewModel) {
    suspend operator fun invoke() {
        model.isRefreshing = false
    }
}
