/*
 * Opens a separate alerts app by its package name, or its store listing if it can't be launched.
 * isInstalled and open both depend on the package manager returning a launch intent. open tries
 * that launch, then the Play Store app, then the web listing. Each try goes through start, which
 * turns ActivityNotFoundException into false so the next fallback runs.
 */
package dalvilin.sports.modules.startup

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

object SportsAlertsApp {
    private const val PACKAGE_NAME = "dalvilin.sportsalerts"
    private const val PLAY_STORE_PACKAGE_NAME = "com.android.vending"

    fun isInstalled(context: Context): Boolean {
        return launchIntent(context) != null
    }

    /**
     * If there is no launch intent, or launching fails, the result is not true, so the store page
     * is tried.
     */
    fun open(activity: Activity): Boolean {
        return launchIntent(activity)?.let { start(activity, it) } == true ||
            openStorePage(activity)
    }

    private fun launchIntent(context: Context): Intent? {
        return context.packageManager.getLaunchIntentForPackage(PACKAGE_NAME)
    }

    private fun openStorePage(activity: Activity): Boolean {
        // For example, a package name of dalvilin.sports gives the campaign name sports.
        val referralCampaign = activity.packageName.substringAfterLast('.')
        val referrer = "utm_source=$referralCampaign&utm_medium=app&utm_campaign=sports_alerts_prompt"
        val marketIntent = Intent(Intent.ACTION_VIEW, playUri("market://details", referrer))
            .setPackage(PLAY_STORE_PACKAGE_NAME)
        if (start(activity, marketIntent)) {
            return true
        }

        val webIntent = Intent(
            Intent.ACTION_VIEW,
            playUri("https://play.google.com/store/apps/details", referrer),
        )
        return start(activity, webIntent)
    }

    private fun playUri(base: String, referrer: String): Uri {
        return Uri.parse(base)
            .buildUpon()
            .appendQueryParameter("id", PACKAGE_NAME)
            .appendQueryParameter("referrer", referrer)
            .build()
    }

    private fun start(activity: Activity, intent: Intent): Boolean {
        return try {
            activity.startActivity(intent)
            true
        } catch (_: ActivityNotFoundException) {
            false
        }
    }
}
