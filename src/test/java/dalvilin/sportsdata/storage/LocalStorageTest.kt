/*
 * Tests that the app's storage, imported as AppStorage, and the library's LocalStorage share the
 * same data. Widget events saved by one are read back by the other with their concrete types. The
 * current league and a tout's pick alerts pass between the two as well.
 */
package dalvilin.sportsdata.storage

import dalvilin.sports.AppTestRunner
import androidx.test.platform.app.InstrumentationRegistry
import com.google.gson.Gson
import dalvilin.sportsdata.model.Game
import dalvilin.sportsdata.model.League
import dalvilin.sportsdata.model.TennisMatch
import dalvilin.sportslib.SportsLibraryApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import dalvilin.sports.storage.LocalStorage as AppStorage

@RunWith(AppTestRunner::class)
@Config(application = SportsLibraryApplication::class)
class LocalStorageTest {

    private val context get() = InstrumentationRegistry.getInstrumentation().targetContext

    @Test
    fun widgetEventsSavedByTheAppAreReadBackByTheLibraryWithTheirTypes() {
        val game = Game.fromJson("""{"GameID": 11, "League": 1, "Status": 1}""")
        val match = Gson().fromJson("""{"MatchID": 22, "League": 55, "Status": 2}""", TennisMatch::class.java)
        // Widget 3 gets a Game followed by a TennisMatch.
        AppStorage.from(context).setActiveEventsForWidget(3, listOf(game, match))

        val events = LocalStorage.from(context).getActiveEventsForWidget(3)
        assertEquals(2, events.size)
        // Both the order and the concrete types survive the round trip.
        assertEquals(11, (events[0] as Game).GameID)
        assertEquals(22, (events[1] as TennisMatch).MatchID)
        // A widget with nothing saved reads back as null, not as an empty list.
        assertNull(LocalStorage.from(context).getActiveEventsForWidget(4))
    }

    @Test
    fun theCurrentLeagueAndToutAlertsAreSharedThroughStorage() {
        val league = Gson().fromJson("""{"LeagueID": 4, "Name": "NBA"}""", League::class.java)
        // The league is set through the library application and read back as lastLeague from app
        // storage.
        SportsLibraryApplication.setLeague(league)
        assertEquals(4, AppStorage.from(context).lastLeague.LeagueID)

        // Written through the library's storage and read back through the app's.
        LocalStorage.from(context).setPickNotificationsForTout(9, listOf(1, 4))
        assertEquals(listOf(1, 4), AppStorage.from(context).getPickNotificationsForTout(9))
    }
}
