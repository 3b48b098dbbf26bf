/*
 * Tests that GameActivityViewModel shows a game passed in as JSON at once, as a Success. The test
 * also checks that the view model works out the game's league from the game itself when that
 * league is not stored. It runs under Robolectric with SportsLibraryApplication as the
 * application.
 */
package dalvilin.sports.viewmodels

import dalvilin.sports.AppTestRunner
import android.app.Application
import androidx.test.platform.app.InstrumentationRegistry
import dalvilin.sportsdata.network.Resource
import dalvilin.sportslib.SportsLibraryApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AppTestRunner::class)
@Config(application = SportsLibraryApplication::class)
class GameActivityViewModelTest {

    /**
     * A getter, so the application is fetched from the instrumentation on each use.
     */
    private val app: Application
        get() = InstrumentationRegistry.getInstrumentation().targetContext.applicationContext as Application

    /**
     * A game in league 6 with a status of 2, a 2-3 score and a period.
     */
    private val liveJson = """{"GameID": 7, "League": 6, "Status": 2, "AwayTeamName": "Bruins", "HomeTeamName": "Rangers",
        "AwayTeamID": 70, "HomeTeamID": 71, "AwayScore": 2, "HomeScore": 3, "Period": "2nd"}"""

    @Test
    fun theGamePassedFromTheListIsShownAtOnceWithItsLeague() {
        val viewModel = GameActivityViewModel(app)
        viewModel.setGame(7, liveJson)

        val shown = viewModel.game.value
        assertTrue(shown is Resource.Success)
        assertEquals(7, shown!!.data!!.GameID)
        // The NHL is not among the stored leagues here: the screen still knows its id and sport.
        assertEquals(6, viewModel.league.LeagueID)
        // The league is rebuilt with id 6 and sport 4 even though storage has no league list.
        assertEquals(4, viewModel.league.SportID)
    }
}
