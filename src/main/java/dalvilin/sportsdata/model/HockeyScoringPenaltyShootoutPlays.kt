package dalvilin.sportsdata.model

/**
 * A hockey game's scoring plays, shootout attempts and penalties; a list is null when the server
 * leaves it out.
 */
class HockeyScoringPenaltyShootoutPlays {
    var ScoringPlays: List<GameDrivesPlays>? = null
    var ShootoutPlays: List<GameDrivesPlays>? = null
    var Penalties: List<GameDrivesPlays>? = null
}
