package dalvilin.sports.modules.dashboard.schedule

import dalvilin.sportsdata.model.AutoRacingEvent
import dalvilin.sportsdata.model.CombatEvent
import dalvilin.sportsdata.model.GolfTournament
import dalvilin.sportsdata.model.TennisTournament

/** The tour sports of the schedule page, valued by their SportID. */
enum class SportType(val value: Int) {
    TENNIS(6),
    GOLF(7),
    UFC(8),
    AUTOMOTIVE(9)
}

/**
 * The events of one month. A league's schedule holds one kind of event, so the group's sport
 * follows from its items.
 */
class ToursEventsGroup(val header: String, val items: ArrayList<Any>) {
    val sportId: Int
        get() = when (items.firstOrNull()) {
            is TennisTournament -> SportType.TENNIS.value
            is GolfTournament -> SportType.GOLF.value
            is CombatEvent -> SportType.UFC.value
            is AutoRacingEvent -> SportType.AUTOMOTIVE.value
            else -> 0
        }
}
