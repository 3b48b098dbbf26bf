package dalvilin.sportsdata.data

import dalvilin.sportsdata.model.Event

/**
 * Orders events for display: live events first, then by start time.
 */
class CompareEvent {
    companion object : Comparator<Event> {
        // Status 2, 4 and 7 are live.
        private fun isLive(event: Event) = event.Status == 2 || event.Status == 4 || event.Status == 7

        override fun compare(o1: Event, o2: Event): Int {
            val live1 = isLive(o1)
            val live2 = isLive(o2)
            if (live1 != live2) return if (live1) -1 else 1
            return compareValues(o1.startTime, o2.startTime)
        }
    }
}
