package dalvilin.sports

import dalvilin.sports.modules.startup.StartupActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Runs the launcher screen until it has stored the leagues and opened the dashboard. */
fun runLauncher() {
    val app = RuntimeEnvironment.getApplication()
    val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
    val startup = Robolectric.buildActivity(StartupActivity::class.java, launch).setup().get()
    // The first Compose screen of a test run can take a while to warm up.
    repeat(3) { attempt ->
        try {
            StandIn.idleUntil { shadowOf(startup).nextStartedActivity != null }
            return
        } catch (slow: IllegalStateException) {
            if (attempt == 2) throw slow
        }
    }
}
