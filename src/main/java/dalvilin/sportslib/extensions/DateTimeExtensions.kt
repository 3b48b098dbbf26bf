package dalvilin.sportslib.extensions

import org.joda.time.DateTime
import org.joda.time.LocalDate

/**
 * Whether this date falls on today's calendar day in its own time zone.
 */
val DateTime.isToday: Boolean
    get() = toLocalDate() == LocalDate.now(zone)
