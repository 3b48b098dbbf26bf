package dalvilin.sports.modules.dashboard.events

import dalvilin.sportsdata.model.Event

/**
 * Events shown under one header of the games list.
 */
class EventGroup(
    val header: String,
    var events: List<Event>,
)
