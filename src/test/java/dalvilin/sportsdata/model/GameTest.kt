/*
 * Plain JVM tests of Game: parsing through fromJson, the spread and over/under texts, and the
 * change flag set by updateFromGame. They show that the nested sport objects win over the
 * top-level fields of the same name, and that the line formatting differs by league.
 */
package dalvilin.sportsdata.model

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class GameTest {

    /**
     * Builds a game in the given league with a favourite side and a line. A null favourite becomes
     * a JSON null, because the let yields null and the string template prints it as null.
     */
    private fun game(league: Int, favorite: String?, line: Float) = Game.fromJson(
        """{"GameID": 10, "League": $league, "Status": 1, "AwayTeamAbbrev": "AWY", "HomeTeamAbbrev": "HOM",
            "Favorite": ${favorite?.let { "\"$it\"" }}, "Line": $line, "OverUnder": 47.5}"""
    )

    @Test
    fun parsesTheServersGameAndPrefersTheNestedSportDetails() {
        val football = Game.fromJson(
            """{"GameID": 7, "League": 2, "Status": 2, "StartTimeStr": "9/14/2025 17:25",
                "Possession": "A", "StatusIndicator": 3, "FootballData": {"Possession": "H"}}"""
        )
        assertEquals(2, football.League_2)
        assertEquals(2, football.Status)
        // The nested FootballData value "H" wins over the top-level "A".
        assertEquals("H", football.possession)
        assertEquals(3, football.statusIndicator)
        assertTrue(football.startTime != null)

        val baseball = Game.fromJson("""{"League": 1, "Outs": 2, "BaseballData": {"Outs": 0}}""")
        assertEquals(0, baseball.outs)
        // Without FootballData, possession is null even in a football league.
        assertNull(Game.fromJson("""{"League": 2}""").possession)
    }

    @Test
    fun formatsTheSpreadPerSport() {
        // A half point is shown as the ½ sign after the favourite's abbreviation: -3.5 gives "AWY
        // -3½".
        assertEquals("AWY -3\u00BD", game(2, "A", -3.5f).getLineText(false, false))
        assertEquals("HOM -\u00BD", game(4, "H", -0.5f).getLineText(false, false))
        // A zero line shows "PK" in league 2 and "EVEN" in league 1, where lines are whole money
        // lines such as -150.
        assertEquals("PK", game(2, "N", 0f).getLineText(false, false))
        assertEquals("EVEN", game(1, "N", 0f).getLineText(false, false))
        assertEquals("AWY -150", game(1, "A", -150f).getLineText(false, false))
        // With no favourite the line text is empty.
        assertEquals("", game(2, null, 0f).getLineText(false, false))
        // The over/under 47.5 shows as "47½" whatever the line is.
        assertEquals("47\u00BD", game(2, "A", -3f).getOverUnderText(false))
    }

    @Test
    fun aRefreshFlagsOnlyRealChanges() {
        val shown = game(2, "A", -3f)
        // A refresh that carries only the league flags no change; one that changes Status flags it
        // and copies the new value.
        shown.updateFromGame(Game.fromJson("""{"League": 2}"""))
        assertFalse(shown.HasChanges)
        shown.updateFromGame(Game.fromJson("""{"League": 2, "Status": 2}"""))
        assertTrue(shown.HasChanges)
        assertEquals(2, shown.Status)
    }
}
