package dalvilin.sports.adapter

import dalvilin.sportsdata.model.Game
import org.junit.Assert.assertEquals
import org.junit.Test

class GameTabsTest {

    private fun tabs(league: Int, status: Int) =
        GameTabs.tabsFor(Game.fromJson("""{"GameID": 1, "League": $league, "Status": $status}""")).map { it.id }

    @Test
    fun aGameThatHasNotStartedShowsOnlyThePreview() {
        for (league in listOf(1, 2, 4, 6)) {
            for (status in listOf(1, 5, 6)) {
                assertEquals(listOf(GameTabs.TAB_PREVIEW), tabs(league, status))
            }
        }
    }

    @Test
    fun aLiveGameShowsDetailsBoxScoreAndThePlaysOfItsSport() {
        assertEquals(listOf(GameTabs.TAB_DETAILS, GameTabs.TAB_BOX_SCORE, GameTabs.TAB_PLAYS), tabs(1, 2))
        assertEquals(
            listOf(GameTabs.TAB_DETAILS, GameTabs.TAB_BOX_SCORE, GameTabs.TAB_PLAYS, GameTabs.TAB_TEAM_STATS),
            tabs(2, 4)
        )
        assertEquals(listOf(GameTabs.TAB_DETAILS, GameTabs.TAB_BOX_SCORE), tabs(4, 2))
        assertEquals(listOf(GameTabs.TAB_DETAILS, GameTabs.TAB_BOX_SCORE), tabs(6, 7))
    }

    @Test
    fun aFinalGameAddsTheVideos() {
        assertEquals(listOf(GameTabs.TAB_DETAILS, GameTabs.TAB_BOX_SCORE, GameTabs.TAB_VIDEOS), tabs(6, 3))
        assertEquals(GameTabs.TAB_VIDEOS, tabs(2, 3).last())
    }

    @Test
    fun soccerAlwaysHasItsMatchPage() {
        for (status in 1..7) {
            assertEquals(listOf(GameTabs.TAB_DETAILS), tabs(8, status))
        }
    }
}
