/*
 * Checks that writes made through PlayerRepository and NotificationRepository show up in reads
 * through TeamRepository and the notification list. Each test uses its own user or device ID,
 * because a custom team or team alert adds to getTeams for that ID, and the tests assert that the
 * list empties again after deletion. Write calls return responses checked with isSuccessful or
 * code(), while failing reads are checked through statusOf.
 */
package dalvilin.sportslib.repositories

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Players and custom teams, favourite teams and alerts: what a user's writes change. */
class UserRepositoriesTest : StandInTest() {

    private val players by lazy { PlayerRepository(web) }
    private val teams by lazy { TeamRepository(web) }
    private val alerts by lazy { NotificationRepository(web) }

    @Test
    fun playerSearchAndLookup() = runBlocking {
        val found = players.searchPlayers("Kai")
        // Every hit must contain the search text.
        assertTrue(found.isNotEmpty() && found.all { it.playerName.contains("Kai") })
        val first = found[0]
        // getPlayer needs the player's league, taken here from the player's team.
        assertEquals(first.playerName, players.getPlayer(first.playerId, first.team.League).playerName)
        assertEquals(404, statusOf { players.getPlayer(999999, 1) })
        assertTrue(players.searchPlayers("Zzyzx").isEmpty())
    }

    @Test
    fun aCustomTeamIsListedRenamedAndDeleted() = runBlocking {
        val uid = "custom-user"
        assertTrue(players.addCustomTeam(uid, 1, "My Nine", true).isSuccessful)
        // The new team is the only entry with DefaultTeam false.
        val team = teams.getTeams(uid).single { !it.DefaultTeam }
        assertEquals("My Nine", team.TeamName)
        assertTrue(players.updateCustomTeamName(uid, team.TeamID, "Aces").isSuccessful)
        assertEquals("Aces", teams.getTeams(uid).single { !it.DefaultTeam }.TeamName)
        // A different user renaming the team gets 404, as though the team did not exist for them.
        assertEquals(404, players.updateCustomTeamName("someone-else", team.TeamID, "Mine").code())
        assertTrue(players.deleteCustomTeam(uid, team.TeamID).isSuccessful)
        assertTrue(teams.getTeams(uid).isEmpty())
        // League 55 does not take custom teams; the request is refused with 400.
        assertEquals(400, players.addCustomTeam(uid, 55, "Tennis", null).code())
    }

    @Test
    fun teamAlertsMakeAFavoriteAndProduceSentAlerts() = runBlocking {
        val device = "alerts-device"
        val team = teams.getConferenceTeams(1, 0)[0]
        assertTrue(alerts.addTeamNotification("app", device, team.TeamID, 4, lineTypes = listOf(1, 2)).isSuccessful)
        // Subscribing to a team's alerts also lists that team in getTeams for the device.
        assertEquals(listOf(team.TeamID), teams.getTeams(device).map { it.TeamID })
        val sent = alerts.getNotifications("app", device, 0, 0)
        // The served data already holds final results for the team, so alerts exist right after
        // subscribing, and all of them are new.
        assertTrue(sent.isNotEmpty() && sent.all { it.AlertText.startsWith("Final: ") && it.NewAlert })
        assertTrue(sent.all { team.TeamAbbrev in it.AlertText })

        alerts.setNotificationsNotNew("app", device)
        // setNotificationsNotNew clears NewAlert but keeps the alerts; only the delete call below
        // removes them.
        assertTrue(alerts.getNotifications("app", device, 0, 0).none { it.NewAlert })
        alerts.deleteSentNotifications("app", device)
        assertTrue(alerts.getNotifications("app", device, 0, 0).isEmpty())

        assertTrue(alerts.deleteTeamNotification("app", device, team.TeamID, 4).isSuccessful)
        assertTrue(teams.getTeams(device).isEmpty())
        assertEquals(404, alerts.addTeamNotification("app", device, 999999, 4).code())
    }

    @Test
    fun gameAlertsAreSetAsOneList() = runBlocking {
        val device = "game-device"
        val game = games(4).first { it.Status == 3 }
        // Alert types go as one comma-joined string, and "1,4" yields two alerts for the game.
        assertTrue(alerts.setGameNotifications("app", device, game.GameID, "1,4").isSuccessful)
        val sent = alerts.getNotifications("app", device, 0, 0)
        assertEquals(setOf(game.GameID), sent.map { it.GameID }.toSet())
        assertEquals(2, sent.size)
        alerts.deleteAllNotifications("app", device)
        assertTrue(alerts.getNotifications("app", device, 0, 0).isEmpty())
    }
}
