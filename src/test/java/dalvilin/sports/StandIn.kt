package dalvilin.sports

import android.os.Looper
import android.provider.Settings
import androidx.core.content.ContextCompat
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import dalvilin.sportsdata.network.RestClient
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.SportsDataServer
import java.net.BindException
import java.time.Duration
import java.util.concurrent.ThreadPoolExecutor

/** The stand-in sports data server at the `sportsdata.host` that the build's test run sets. */
object StandIn {
    /** Starts the server once per run, and gives each test what a newly started process has. */
    fun start() {
        val port = System.getProperty("sportsdata.host")!!.substringAfter(':').toInt()
        try {
            SportsDataServer.start(port)
        } catch (alreadyRunning: BindException) {
            // Started by an earlier test class of this run.
        }
        freshProcess()
    }

    /**
     * Robolectric gives each test a new application but keeps the classes' static state: the
     * stored-settings singletons would still read the previous test's preferences, and Compose's
     * main dispatcher could be left stalled. On a device Retrofit answers enqueued calls on the
     * main thread, and the main process is named after the package (WorkManager runs work only
     * there); under Robolectric neither holds unless told. WorkManager, too, is made once per
     * process: it is made again for this test's application, and the earlier test's one ends as its
     * process would, its work cancelled and ended (a worker it started later would make the storages
     * below for the earlier test's application).
     */
    private fun freshProcess() {
        WorkManagerImpl.getInstance()?.let { earlier ->
            earlier.cancelAllWork().result.get()
            val threads = listOf(earlier.configuration.taskExecutor, earlier.configuration.executor).map { it as ThreadPoolExecutor }
            val end = System.currentTimeMillis() + 30_000
            while (earlier.workTaskExecutor.serialTaskExecutor.hasPendingTasks() || threads.any { it.activeCount > 0 || it.queue.isNotEmpty() }) {
                check(System.currentTimeMillis() < end) { "the earlier test's work did not end" }
                Thread.sleep(10)
            }
        }
        val app = RuntimeEnvironment.getApplication()
        app.applicationInfo.processName = app.packageName
        for (storage in listOf("dalvilin.sportsdata.storage.LocalStorage", "dalvilin.sports.storage.LocalStorage", "dalvilin.fanwars.storage.LocalStorage")) {
            Class.forName(storage).getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
        Screen.resetUiDispatcher()
        for (field in listOf("sDelegatedInstance", "sDefaultInstance")) {
            WorkManagerImpl::class.java.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
        WorkManager.initialize(app, Configuration.Builder().build())
        val retrofit = RestClient::class.java.getDeclaredField("retrofit").apply { isAccessible = true }
        val plain = RestClient.getRetrofit(app)
        if (plain.callbackExecutor() == null) {
            retrofit.set(null, plain.newBuilder().callbackExecutor(ContextCompat.getMainExecutor(app)).build())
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
