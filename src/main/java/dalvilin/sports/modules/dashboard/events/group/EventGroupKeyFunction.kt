/*
 * Turns a grid index into a key by passing the index and its event to key.
 */
package dalvilin.sports.modules.dashboard.events.group

import dalvilin.sportsdata.model.Event

internal class EventGroupKeyFunction(
    private val key: (Int, Any) -> Any,
    private val items: List<Event>
) : (Int) -> Any {
    override fun invoke(i: Int): Any = key.invoke(i, items[i])
}
