/*
 * Mutable holder for a game id and ball signature, both null, and a down of -1.
 */
package dalvilin.sports.modules.dashboard.events.group

internal class FootballFieldTracker {
    var gameId: Int? = null
    var ballSignature: String? = null
    var down: Int = -1
}
