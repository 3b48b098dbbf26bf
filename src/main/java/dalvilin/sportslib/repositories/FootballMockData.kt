package dalvilin.sportslib.repositories

import dalvilin.sportsdata.model.Game

// Synthetic in-progress football game whose state advances on every call.
internal object FootballMockData {
    // Chiefs (away, "A") vs Broncos (home, "H")
    const val MOCK_GAME_ID = 999001
    private const val AWAY_ID = 900001
    private const val HOME_ID = 900002

    // Step counter so every call advances the game state predictably.
    private var step = 0

    /**
     * games and gameDetails share one step counter under this lock, so concurrent callers never
     * build from the same step and never lose an increment.
     */
    @Synchronized
    fun games(leagueId: Int): List<Game> {
        val game = buildGame(leagueId, step)
        step += 1
        return listOf(game)
    }

    // Returns the next mock snapshot; the requested game id is not used.
    @Synchronized
    fun gameDetails(leagueId: Int, gameId: Int): Game {
        // step++ passes the current value and then advances, the same as games; alternating the
        // two calls still walks one sequence.
        return buildGame(leagueId, step++)
    }

    /**
     * Uses only the step argument and never touches the counter. Example at step 5: spot 12 + 40 =
     * 52, so field "H" at yard 48, 2nd & 7, away possession, 3 away and 3 home timeouts.
     */
    private fun buildGame(leagueId: Int, step: Int): Game {
        val g = Game()
        g.GameID = MOCK_GAME_ID
        g.League_2 = leagueId
        g.Status = 2
        g.Period = "3rd"
        g.GameTimeFrac = 540f
        g.AwayTeamID = AWAY_ID
        g.AwayTeamName = "Chiefs"
        g.AwayTeamFullName = "Kansas City Chiefs"
        g.AwayTeamAbbrev = "KC"
        g.AwayTeamColor = 0xE31837
        g.AwayScore = 21
        g.HomeTeamID = HOME_ID
        g.HomeTeamName = "Broncos"
        g.HomeTeamFullName = "Denver Broncos"
        g.HomeTeamAbbrev = "DEN"
        g.HomeTeamColor = 0xFB4F14
        g.HomeScore = 17
        // Drive spot: ball walks between 12 and 91 in steps of 8
        val clock0to100 = 12 + ((step * 8) % 80)
        // Ball value is yards from the away end zone; past midfield it is expressed from the home side
        if (clock0to100 <= 50) { g.BallSpotField = "A"; g.BallSpotYard = clock0to100 }
        else { g.BallSpotField = "H"; g.BallSpotYard = 100 - clock0to100 }
        // Possession: away team, except during every fifth block of four calls
        g.Possession = if ((step / 4) % 5 == 4) "H" else "A"
        // Down and distance cycle: 1st & 10, 2nd & 7, 3rd & 4, 4th & 2
        g.Down = (step % 4) + 1
        // Keyed on step % 4, like Down, so each down always gets its own distance.
        g.YardsToGo = when (step % 4) { 0 -> 10; 1 -> 7; 2 -> 4; else -> 2 }
        // Timeouts cycle with the step
        g.AwayTimeoutsRemaining = 3 - ((step / 6) % 4)
        // Home timeouts alternate 2 on even steps and 3 on odd steps. Away timeouts drop from 3 to
        // 0 every 6 steps, then return to 3 at step 24.
        g.HomeTimeoutsRemaining = 2 + (step % 2)
        g.StatusIndicator = null
        // Last play rotates so the timeline strip has fresh copy to show
        g.LastPlay = lastPlays[step % lastPlays.size]
        return g
    }

    private val lastPlays = listOf(
        "P. Mahomes pass short right to T. Kelce for 8 yards",
        "I. Pacheco rush up the middle for 3 yards",
        "P. Mahomes pass incomplete deep left intended for X. Worthy",
        "P. Mahomes scramble right for 12 yards",
        "R. Rice rush left for a loss of 2 yards",
        "P. Mahomes pass short middle to T. Kelce for 15 yards"
    )

    // Whether the league id is one of the football leagues
    fun isFootballLeague(leagueId: Int): Boolean {
        // Only ids 2, 3, 12 and 78 count as football.
        return leagueId == 2 || leagueId == 3 || leagueId == 12 || leagueId == 78
    }
}
