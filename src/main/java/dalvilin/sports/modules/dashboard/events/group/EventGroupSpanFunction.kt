/*
 * Adapts a span callback that takes the item to the grid's (scope, index) form. It looks up the
 * event at index i and passes it as the third argument.
 */
package dalvilin.sports.modules.dashboard.events.group

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import dalvilin.sportsdata.model.Event

internal class EventGroupSpanFunction(
    private val span: (LazyGridItemSpanScope, Int, Any) -> GridItemSpan,
    private val items: List<Event>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, i: Int): GridItemSpan =
        span.invoke(scope, i, items[i])
}
