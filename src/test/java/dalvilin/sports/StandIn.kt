package dalvilin.sports

import android.os.Looper
import android.provider.Settings
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.SportsDataServer
import java.net.BindException
import java.time.Duration

/** The stand-in sports data server at the `sportsdata.host` that the build's test run sets. */
object StandIn {
    fun start() {
        val port = System.getProperty("sportsdata.host")!!.substringAfter(':').toInt()
        try {
            SportsDataServer.start(port)
        } catch (alreadyRunning: BindException) {
            // Started by an earlier test class of this run.
        }
    }

    /** Compose's endless animations (progress spinners) would never let the looper go idle. */
    fun stopAnimations() =
        Settings.Global.putFloat(RuntimeEnvironment.getApplication().contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)

    /** Runs the main looper, letting background loads answer, until [done] holds (30 s at most). */
    fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }
}
