/*
 * Drives the app from its launcher intent through the startup activity to the dashboard. It checks
 * that the launcher targets StartupActivity, that startup loads a league and hands over to
 * RootActivity, and that the dashboard then lists games. StandIn is started before each test. The
 * root activity is built from the very intent startup fired, so its extras reach the dashboard
 * unchanged. The dashboard's texts are printed, and when the screen.png system property is set,
 * its decor view is drawn into a PNG.
 */
package dalvilin.sports

import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import java.io.FileOutputStream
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(AppTestRunner::class)
@Config(qualifiers = "w411dp-h891dp") // a phone's screen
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

        val splash = Robolectric.buildActivity(StartupActivity::class.java, launch).setup()
        val startup = splash.get()
        var next: Intent? = null
        // nextStartedActivity removes the intent from the shadow's queue as it is read, so the
        // lambda keeps it in next while testing it; the assertions below use that same intent.
        StandIn.idleUntil { next = shadowOf(startup).nextStartedActivity; next != null }

        assertEquals(RootActivity::class.java.name, next!!.component!!.className)
        assertTrue(SportsLibraryApplication.getLeague() != null)
        assertTrue(startup.isFinishing)
        splash.pause().stop().destroy() // as Android does once a finished activity is covered
        val root = Robolectric.buildActivity(RootActivity::class.java, next).setup().get()
        // Waits for any heading ending in " games", not for one league's name.
        StandIn.idleUntil { Screen.texts().any { it.endsWith(" games") } }
        // What the dashboard shows; with -Dscreen.png=FILE (and native graphics) also a picture of it.
        println(Screen.texts().joinToString("\n", "--- the dashboard shows ---\n"))
        System.getProperty("screen.png")?.let { file ->
            val view = root.window.decorView
            // The bitmap takes the decor view's laid-out size; PNG is lossless, so the quality
            // argument 100 has no effect.
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }
}
