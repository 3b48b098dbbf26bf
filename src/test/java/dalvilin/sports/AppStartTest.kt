package dalvilin.sports

import android.content.ComponentName
import android.content.Intent
import org.robolectric.RuntimeEnvironment
import dalvilin.sports.modules.root.RootActivity
import dalvilin.sports.modules.startup.StartupActivity
import dalvilin.sportslib.SportsLibraryApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Before
    fun startServer() {
        StandIn.start()
        StandIn.stopAnimations()
    }

    @Test
    fun theLauncherLoadsTheLeaguesAndOpensTheDashboard() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(ComponentName(app, StartupActivity::class.java), launch.component)

        val startup = Robolectric.buildActivity(StartupActivity::class.java, launch).setup().get()
        var next: Intent? = null
        StandIn.idleUntil { next = shadowOf(startup).nextStartedActivity; next != null }

        assertEquals(RootActivity::class.java.name, next!!.component!!.className)
        assertTrue(SportsLibraryApplication.getLeague() != null)
        Robolectric.buildActivity(RootActivity::class.java, next).setup()
    }
}
