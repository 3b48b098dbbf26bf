/*
 * Exercises EventRepository against the server that StandInTest starts before each test. The games
 * helper fetches a league's games, and their GameIDs then feed the detail, box score, news,
 * tracking, pick, leader and ad calls. Most tests read data through one call and check it against
 * another, so they rely on the served data agreeing across endpoints. Thrown HTTP failures are
 * turned into status codes by statusOf, while calls that return a Response are checked through
 * code() directly.
 */
package dalvilin.sportslib.repositories

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class EventRepositoryTest : StandInTest() {

    private val events by lazy { EventRepository(web, ipWeb) }

    @Test
    fun todaysGamesOfALeagueInEachStateAndLiveOnly() = runBlocking {
        val list = games(4)
        // Today's league 4 games must include every Status value 1, 2 and 3, so each filter below
        // has something to remove.
        assertEquals(setOf(1, 2, 3), list.map { it.Status }.toSet())
        assertTrue(list.all { it.League_2 == 4 })
        // Setting the sixth argument to 1 and leaving the other filters null narrows the list to
        // games with Status 2, the case the test name calls live.
        assertEquals(listOf(2), events.getGames("games", 4, null, null, null, 1, null).body()!!.map { it.Status })
        // An unknown league yields an empty list, not an error.
        assertTrue(games(999).isEmpty())
    }

    @Test
    fun aFinalGamesLineScoreAndBoxScoreAddUpToItsScore() = runBlocking {
        val final = games(1).first { it.Status == 3 }
        val details = events.getGameDetails(1, final.GameID)
        // The period scores summed over the game must equal the final total. For example, away
        // periods of 1, 0 and 2 must give an AwayScore of 3.
        assertEquals(final.AwayScore, details.PeriodScores.sumOf { it.AwayScore })
        assertEquals(final.HomeScore, details.PeriodScores.sumOf { it.HomeScore })
        val box = events.getBaseballGameStats(final.GameID)
        assertEquals(final.AwayScore, box.AwayBattingStats.sumOf { it.Runs })
        assertEquals(final.HomeScore, box.HomeBattingStats.sumOf { it.Runs })
        assertTrue(events.getGameNewsItems(final.GameID, null).any { it.title.contains(" top ") })
        assertTrue(events.getVideoItemsForGame(final.GameID).isNotEmpty())
    }

    @Test
    fun unknownOrMismatchedGamesFail() = runBlocking {
        assertEquals(404, statusOf { events.getGame(999999, null, null) })
        // A league 1 GameID asked for under league 4 answers 404, even though the game exists.
        assertEquals(404, statusOf { events.getGameDetails(4, games(1)[0].GameID) })
        // Basketball stats for a league 1 game answer 404 in the same way.
        assertEquals(404, statusOf { events.getBasketballGameStats(games(1)[0].GameID) })
    }

    @Test
    fun aTrackedGameIsListedUntilDeleted() = runBlocking {
        val game = games(6).first { it.Status == 1 }
        assertTrue(events.addTrackedGame("track-user", game.GameID).isSuccessful)
        assertTrue(events.getTrackedGames(6, null).body()!!.any { it.GameID == game.GameID })
        assertTrue(events.deleteTrackedGame("track-user", game.GameID).isSuccessful)
        assertTrue(events.getTrackedGames(6, null).body()!!.none { it.GameID == game.GameID })
        // Tracking an unknown GameID is refused with 404 rather than stored.
        assertEquals(404, events.addTrackedGame("track-user", 999999).code())
    }

    @Test
    fun startingPitchersOfSeveralGamesInOneBody() = runBlocking {
        val mlb = games(1).map { it.GameID }
        // The IDs go as one comma-joined string. The extra league 4 game adds no entry, so the
        // result size equals the league 1 count alone.
        assertEquals(mlb.size, events.getStartingPitchers((mlb + games(4)[0].GameID).joinToString(",")).size)
    }

    @Test
    fun aPlayersTennisMatches() = runBlocking {
        // The third and fourth arguments are offset 0 and page size 1, which gives the top-ranked
        // league 55 player.
        val player = LeagueRepository(web).getPlayersByRank(55, 0, 0, 1)[0]
        val matches = events.getTennisMatchesWithPlayers(player.playerId, null)
        assertTrue(matches.isNotEmpty() && matches.all { player.lastName in listOf(it.Player1ALastName, it.Player2ALastName) })
    }

    @Test
    fun fanWarsPicksLockAtKickoff() = runBlocking {
        val week = games(2, 5)
        val open = week.first { it.Status == 1 }
        val started = week.first { it.Status != 1 }
        val user = "fw-user-03"
        // A pick is accepted with 200 while the game is at Status 1. A game past that answers 409,
        // and a last argument different from the user ID answers 401.
        assertEquals(200, events.setFWUserGamePick(open.GameID, open.HomeTeamID, user, 2, user).code())
        assertEquals(open.HomeTeamID, events.getFWUserGamePick(user, open.GameID).PickTeamID)
        assertEquals(409, events.setFWUserGamePick(started.GameID, started.HomeTeamID, user, 2, user).code())
        assertEquals(401, events.setFWUserGamePick(open.GameID, open.AwayTeamID, user, 2, "other").code())
    }

    @Test
    fun dailyLeadersOnlyForDaysWithFinishedGames() = runBlocking {
        val today = events.getBaseballDailyLeaders(1, null, 0, 5)!!
        assertTrue(today.battingLeaders!!.isNotEmpty() && today.pitchingLeaders!!.isNotEmpty())
        // A day ahead has none: an empty answer without lists.
        assertNull(events.getBaseballDailyLeaders(1, null, 2, 5)!!.battingLeaders)
    }

    @Test
    fun regionSegmentAndItsHeaderAd() = runBlocking {
        // getRegionAdSegment answers only on a repository built with ipWeb; the instance below,
        // which lacks it, gets null.
        assertEquals(1, events.getRegionAdSegment())
        assertNull(EventRepository(web).getRegionAdSegment())
        // Segment 1 has ad 101 in the served data.
        assertEquals(101, events.getGamesHeaderAd(1)!!.adID)
        // No ad: an empty answer, read as ad 0, which the screen never shows.
        assertEquals(0, events.getGamesHeaderAd(9)!!.adID)
    }
}
