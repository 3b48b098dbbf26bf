/*
 * Checks LeagueRepository together with StandingsRepository and TeamRepository: league lists,
 * conferences, standings, byes, playoff data, tours, rankings, stat leaders and paged news.
 * Several tests cross-check one call against another, such as per-conference teams against the
 * whole league, or byes against that week's games. loadConferences and getToursEvents wrap their
 * results in Resource, so a failure from failingWeb is expected as Resource.Error rather than
 * thrown. The plain getters throw instead, and are read through statusOf.
 */
package dalvilin.sportslib.repositories

import dalvilin.sportsdata.model.CombatPlayer
import dalvilin.sportsdata.model.GolfTournament
import dalvilin.sportsdata.model.TennisPlayer
import dalvilin.sportsdata.model.TennisTournament
import dalvilin.sportsdata.network.Resource
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class LeagueRepositoryTest : StandInTest() {

    private val leagues by lazy { LeagueRepository(web) }

    @Test
    fun leaguesAndAnUnknownLeague() = runBlocking {
        val all = leagues.getLeagues("1", "1.0", 1)
        // The exact set of served league IDs, sorted so server order does not matter.
        assertEquals(listOf(1, 2, 3, 4, 5, 6, 8, 55, 56, 59, 60, 61, 62, 102), all.map { it.LeagueID }.sorted())
        assertEquals("NBA", leagues.getLeague(4).Name)
        assertEquals(404, statusOf { leagues.getLeague(999) })
    }

    @Test
    fun conferencesGetTheAppsPseudoConferencesAndFailuresBecomeErrors() = runBlocking {
        val served = leagues.getConferences(5).map { it.ConferenceID }
        val ncaab = leagues.loadConferences(5) as Resource.Success
        // loadConferences puts the pseudo conferences 0, -1, -3 and -4, in that order, ahead of
        // the served ones.
        assertEquals(listOf(0, -1, -3, -4) + served, ncaab.data!!.map { it.ConferenceID })
        // A league without conferences keeps only Top 25; a failed answer is an Error.
        assertEquals(listOf(0), leagues.loadConferences(999).data!!.map { it.ConferenceID })
        // Every call on failingWeb answers 404, which loadConferences turns into Resource.Error.
        assertTrue(LeagueRepository(failingWeb).loadConferences(5) is Resource.Error)
    }

    @Test
    fun standingsPerConferenceAddUpToTheSeasonsResults() = runBlocking {
        val standings = StandingsRepository(web)
        val groups = standings.getStandings(1, null, null)
        assertEquals(2, groups.size)
        val rows = groups.flatMap { it.teams }
        assertEquals(6, rows.size)
        // Each win in the season's results is another team's loss, so across all six rows the win
        // total equals the loss total.
        assertEquals(rows.sumOf { it.wins }, rows.sumOf { it.losses })
        // displayPlace restarts at 1 in each group of three teams.
        groups.forEach { g -> assertEquals((1..3).toList(), g.teams.map { it.displayPlace }) }
        val first = leagues.getConferences(1)[0]
        // Passing a ConferenceID narrows the answer to that single group.
        assertEquals(first.ConferenceName, standings.getStandings(1, null, first.ConferenceID).single().conferenceName)
        assertTrue(standings.getStandings(999, null, null).isEmpty())
    }

    @Test
    fun conferenceTeamsAndByes() = runBlocking {
        val teams = TeamRepository(web)
        val conferences = leagues.getConferences(2)
        val split = conferences.map { c -> teams.getConferenceTeams(2, c.ConferenceID) }
        split.forEachIndexed { i, list -> assertTrue(list.all { it.ConferenceName == conferences[i].ConferenceName }) }
        // Conference 0 lists the whole league, so the per-conference lists together hold exactly
        // the same TeamIDs.
        assertEquals(split.flatten().map { it.TeamID }.sorted(), teams.getConferenceTeams(2, 0).map { it.TeamID }.sorted())
        // A team with a bye has no game that week.
        val byes = teams.getTeamsNotPlayingOnWeek(2, 3)
        assertTrue(byes.isNotEmpty())
        val week = games(2, 3)
        assertTrue(week.isNotEmpty() && week.none { g -> byes.any { it.TeamID == g.AwayTeamID || it.TeamID == g.HomeTeamID } })
    }

    @Test
    fun playoffBracketsAndRegions() = runBlocking {
        val series = leagues.getPlayoffSeries(4, null)
        assertTrue(series.isNotEmpty())
        // In every decided series the winner reached 4 wins, so the larger of the two counts is 4.
        series.filter { it.WinningTeamID != null }.forEach { assertEquals(4, maxOf(it.Team1Wins!!, it.Team2Wins!!)) }
        assertEquals(listOf("East", "West", "South", "Midwest"), leagues.getPlayoffSettings(5, null).regions!!.map { it.title })
    }

    @Test
    fun toursBySportAreCachedUntilARefreshAndAGolfBoard() = runBlocking {
        val tennis = leagues.getToursEvents(55, true, true) as Resource.Success
        assertTrue(tennis.data!!.isNotEmpty() && tennis.data!!.all { it is TennisTournament && it.Status != 3 })
        // A second call with the last flag false returns the very same list object, so the tours
        // come from a cache; the first call's true fetched them anew.
        assertSame(tennis.data, leagues.getToursEvents(55, true, false).data)
        // The second flag selects the side: true gave tournaments whose Status is not 3, and false
        // gives only Status 3.
        assertTrue(leagues.getToursEvents(102, false, true).data!!.all { it is GolfTournament && it.Status == 3 })
        // League 4 has no tours, so the list is empty.
        assertTrue(leagues.getToursEvents(4, true, true).data!!.isEmpty())
        assertTrue(LeagueRepository(failingWeb).getToursEvents(59, true, true) is Resource.Error)
        val board = leagues.getGolfTournamentPlayers(leagues.getDefaultGolfTournament(102).TournamentID, 5, 3)
        // The board must hold 1 to 5 players, each with a Place of at least 3.
        assertTrue(board.size in 1..5 && board.all { it.Place!! >= 3 })
    }

    @Test
    fun rankingsArePagedPerSport() = runBlocking {
        val top = leagues.getPlayersByRank(55, 0, 0, 4).map { it as TennisPlayer }
        val next = leagues.getPlayersByRank(55, 0, 4, 4).map { it as TennisPlayer }
        // The third argument is an offset. Pages of 4 taken from offsets 0 and 4 join into ranks 1
        // to 8, with no gap or overlap.
        assertEquals((1..8).toList(), (top + next).map { it.singlesRank })
        val p4p = leagues.getPlayersByRank(59, 0, 0, 3).map { it as CombatPlayer }
        assertEquals(listOf(1, 2, 3), p4p.map { it.Rank })
        // League 1 has no rankings, so the list is empty.
        assertTrue(leagues.getPlayersByRank(1, 0, 0, 3).isEmpty())
    }

    @Test
    fun leadersAndNewsPages() = runBlocking {
        val leaders = leagues.getLeagueStatLeaders(4, null, 1)
        assertTrue(leaders.isNotEmpty() && leaders.all { it.team.League == 4 })
        assertTrue(leagues.getSoccerLeagueStatLeaders(4, 1).isEmpty())
        val page = leagues.getLeagueNews("1", null, null, 3)
        assertEquals(3, page.size)
        val older = leagues.getLeagueNews("1", page.last().NewsItemID, null, 3)
        // Passing the last NewsItemID of a page fetches the next page, which holds only lower IDs.
        assertTrue(older.isNotEmpty() && older.all { it.NewsItemID < page.last().NewsItemID })
    }
}
