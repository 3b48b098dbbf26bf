/*
 * Drives WebService's Fan Wars calls directly, without a repository: sign-up and login, team
 * choice, and weekly pick totals. Refusals arrive as 204, with details in the User-Active and
 * Error-Message headers, so the test reads headers instead of expecting exceptions. Missing data
 * still surfaces as a thrown 404, read through statusOf.
 */
package dalvilin.sportslib.repositories

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The Fan Wars calls its screens make on WebService: the answers and the 204 refusals they handle. */
class FanWarsTest : StandInTest() {

    @Test
    fun signUpLogInAndPickATeam() = runBlocking {
        val user = web.createAuthUser("Ann Lee", "ann@example.com", "pw", null, null, null, null, null).body()!!
        // The same address in different case counts as a duplicate and answers 204, with
        // User-Active set to true.
        val again = web.createAuthUser("Ann Lee", "ANN@example.com", "pw", null, null, null, null, null)
        assertEquals(204, again.code())
        assertEquals("true", again.headers()["User-Active"])
        assertEquals(user.AuthUserID, web.validateAuthUser("ann@example.com", "pw", null, null).body()!!.AuthUserID)
        val refused = web.validateAuthUser("ann@example.com", "wrong", null, null)
        assertEquals(204, refused.code())
        assertTrue(refused.headers()["Error-Message"]!!.isNotEmpty())
        // The password goes in the request body, not in the address.
        assertTrue(listOf(again, refused).all { it.raw().request.url.queryParameter("password") == null })
        // A fresh address, by contrast, carries User-Active false.
        assertEquals("false", web.createAuthUser("X", "fan12@example.com", "pw", null, null, null, null, null).headers()["User-Active"])

        val id = user.AuthUserID
        val (first, second, third) = web.getConferenceTeams(2, 0).take(3)
        assertEquals(first.TeamID, web.setUserTeam(id, first.TeamID, 2).body()!!.teamId)
        assertTrue(web.getTeamFans(first.TeamID, 2).any { it.AuthUserID == id })
        // After the first choice, one change of team is accepted with 200 and the next is refused
        // with 204.
        assertEquals(200, web.setUserTeam(id, second.TeamID, 2).code())
        assertEquals(204, web.setUserTeam(id, third.TeamID, 2).code())
        assertEquals("Ann L.", web.updateAuthUser(id, "Ann L.", null).body()!!.userName)
    }

    @Test
    fun aUsersPicksPerWeek() = runBlocking {
        val user = "fw-user-02"
        val weeks = web.getUserWeeklyTotals(user, 2)
        // Weeks come back newest first.
        assertEquals(weeks.map { it.displayWeek }.sortedDescending(), weeks.map { it.displayWeek })
        val current = web.getUserGamePicks(user, 2, null)
        // With a null third argument, the current picks cover exactly the games of league 2, week
        // 5.
        assertEquals(games(2, 5).map { it.GameID }.sorted(), current.map { it.GameID }.sorted())
        // A user with no weekly totals answers 404.
        assertEquals(404, statusOf { web.getUserWeeklyTotals("fw-user-12", 2) })
    }
}
