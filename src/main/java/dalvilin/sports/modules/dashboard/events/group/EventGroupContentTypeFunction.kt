package dalvilin.sports.modules.dashboard.events.group

import dalvilin.sportsdata.model.Event

internal class EventGroupContentTypeFunction(
    private val items: List<Event>
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? {
        // Event items get no content type.
        items[i]
        // The lookup above still throws for an index outside items, even though its value is
        // dropped.
        return null
    }
}
