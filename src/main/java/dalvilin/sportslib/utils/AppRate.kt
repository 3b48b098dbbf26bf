/*
 * Decides when to show a store rating prompt from a launch count and elapsed days kept in its own
 * SharedPreferences file, and records the user's answer in the same file. Call monitor once per
 * launch so the count and install date exist, set thresholds with the chained setters, then call
 * showRateDialogIfMeetsConditions. The dialog's buttons and cancel write the keys that later
 * checks in meetsConditions read.
 */
package dalvilin.sportslib.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.edit
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.util.concurrent.TimeUnit

/**
 * Asks for a store rating once the app has been installed for some days and launched some times.
 * "Later" asks again after the remind interval; "Rate" and "No, thanks" never ask again.
 */
class AppRate(activity: Activity) {

    /**
     * Opened through the application context, so every AppRate instance reads and writes the same
     * stored state whichever activity created it.
     */
    private val preferences = activity.applicationContext
        .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * Defaults: ten launches and ten days since install before the first prompt, then one day
     * between reminders.
     */
    private var installDays = 10
    private var launchTimes = 10
    private var remindInterval = 1
    private var debug = false

    fun setInstallDays(days: Int): AppRate = apply { installDays = days }

    fun setLaunchTimes(times: Int): AppRate = apply { launchTimes = times }

    fun setRemindInterval(days: Int): AppRate = apply { remindInterval = days }

    /**
     * With debug on the dialog shows on every check.
     */
    fun setDebug(debug: Boolean): AppRate = apply { this.debug = debug }

    /**
     * Counts this launch; the first one also records the install date.
     */
    fun monitor() {
        preferences.edit {
            // The contains check reads the stored file, so the install date is written on the
            // first launch only and kept on every later one.
            if (!preferences.contains(KEY_INSTALL_DATE)) {
                putLong(KEY_INSTALL_DATE, System.currentTimeMillis())
            }
            // The old count is read before the edit is applied, e.g. a stored 9 becomes 10.
            putInt(KEY_LAUNCH_TIMES, preferences.getInt(KEY_LAUNCH_TIMES, 0) + 1)
        }
    }

    fun showRateDialogIfMeetsConditions(activity: Activity): Boolean {
        val show = debug || meetsConditions()
        if (show && !activity.isFinishing) {
            showRateDialog(activity)
        }
        // True reports that the conditions held (or debug is on), even when a finishing activity
        // got no dialog.
        return show
    }

    private fun meetsConditions(): Boolean {
        // Rate and No, thanks store false here, so after either answer only debug can show the
        // dialog again.
        if (!preferences.getBoolean(KEY_AGREE_SHOW, true)) return false
        val now = System.currentTimeMillis()
        // A missing install date counts as now, giving zero elapsed days; a missing remind date
        // counts as 0, which passes the interval check until Later or a cancel stores a time.
        val installDate = preferences.getLong(KEY_INSTALL_DATE, now)
        val remindDate = preferences.getLong(KEY_REMIND_DATE, 0L)
        // Example with the defaults: on the tenth launch, eleven days after install and with no
        // reminder stored, all three checks hold and the dialog shows.
        return preferences.getInt(KEY_LAUNCH_TIMES, 0) >= launchTimes &&
            now - installDate >= TimeUnit.DAYS.toMillis(installDays.toLong()) &&
            now - remindDate >= TimeUnit.DAYS.toMillis(remindInterval.toLong())
    }

    private fun showRateDialog(activity: Activity) {
        MaterialAlertDialogBuilder(activity)
            .setTitle("Rate this app")
            .setMessage("If you enjoy using this app, would you mind taking a moment to rate it? Thanks for your support!")
            .setPositiveButton("Rate it now") { _, _ ->
                preferences.edit { putBoolean(KEY_AGREE_SHOW, false) }
                openStorePage(activity)
            }
            .setNeutralButton("Remind me later") { _, _ ->
                preferences.edit { putLong(KEY_REMIND_DATE, System.currentTimeMillis()) }
            }
            .setNegativeButton("No, thanks") { _, _ ->
                preferences.edit { putBoolean(KEY_AGREE_SHOW, false) }
            }
            .setOnCancelListener {
                // Leaving the dialog with back or a tap outside counts as Remind me later.
                preferences.edit { putLong(KEY_REMIND_DATE, System.currentTimeMillis()) }
            }
            .show()
    }

    private fun openStorePage(activity: Activity) {
        val packageName = activity.packageName
        try {
            // The market scheme opens the store app; without one, the store's web page opens
            // instead, or a toast shows the link when nothing can open it.
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: ActivityNotFoundException) {
            UIUtils.sendLinkToCustomTabs(activity, "https://play.google.com/store/apps/details?id=$packageName")
        }
    }

    private companion object {
        /**
         * Renaming the file or any key loses the stored install date, launch count and answers.
         */
        const val PREFS_NAME = "app_rate"
        const val KEY_INSTALL_DATE = "install_date"
        const val KEY_LAUNCH_TIMES = "launch_times"
        const val KEY_REMIND_DATE = "remind_date"
        const val KEY_AGREE_SHOW = "agree_show"
    }
}
