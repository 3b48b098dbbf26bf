/*
 * Keeps the alerts widgets drawn and their data refreshes scheduled. Boot, package replacement,
 * refresh taps and resizes ask AlertsAppWidgetWorker for new data. onUpdate and the update
 * broadcast redraw a widget through handleWidgetUpdate, which reads the widget's league and events
 * from LocalStorage. It then shows either a status message or a list filled at once by a tennis or
 * games factory, and wires the settings, refresh and item-click pending intents. After a redraw
 * from the update broadcast, another data update is requested while the widget still exists.
 */
package dalvilin.sports.appwidget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import androidx.core.widget.RemoteViewsCompat
import kotlin.math.min
import dalvilin.sports.R
import dalvilin.sports.activities.GameActivity
import dalvilin.sports.modules.event.tennis.TennisMatchActivity
import dalvilin.sports.storage.LocalStorage
import dalvilin.sportsdata.model.League
import timber.log.Timber

class AlertsAppWidgetProvider : AppWidgetProvider() {

    companion object {
        /**
         * Sent only by the refresh button's pending intent and handled in onReceive.
         */
        private const val kActionRefresh: String = "dalvilin.sports.ACTION_REFRESH"

        /**
         * When this action arrives, onReceive redraws the widget named by EXTRA_APPWIDGET_ID,
         * optionally with a message taken from EXTRA_DISPLAY_MESSAGE.
         */
        const val kActionWidgetUpdate = "dalvilin.sports.ACTION_WIDGET_UPDATE"
        /**
         * Upper bound on the rows that collectionItems copies into the list.
         */
        const val kMaxRows = 50
    }

    override fun onAppWidgetOptionsChanged(
        context: Context,
        appWidgetManager: AppWidgetManager?,
        appWidgetId: Int,
        newOptions: Bundle?
    ) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)

        // Request a data update when the widget is resized
        AlertsAppWidgetWorker.requestWidgetDataUpdate(context, appWidgetId)
    }

    override fun onReceive(context: Context, intent: Intent?) {
        // super.onReceive still dispatches the standard widget broadcasts to onUpdate and
        // onAppWidgetOptionsChanged. The branches below handle only the extra actions.
        super.onReceive(context, intent)

        if (intent?.action == Intent.ACTION_BOOT_COMPLETED ||
            intent?.action == Intent.ACTION_MY_PACKAGE_REPLACED) {
            // Request data updates for all widgets after a reboot or app update
            val appWidgetIds =
                AppWidgetManager.getInstance(context).getAppWidgetIds(
                    ComponentName(context, javaClass))
            // Every widget id of this provider gets a data request, but none is redrawn here.
            for (appWidgetId in appWidgetIds) {
                AlertsAppWidgetWorker.requestWidgetDataUpdate(context, appWidgetId)
            }
        }
        else if (intent?.action == kActionRefresh) {
            // Refresh button is pushed
            val appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
            // A missing extra yields INVALID_APPWIDGET_ID, and such broadcasts are ignored.
            if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                AlertsAppWidgetWorker.requestWidgetDataUpdate(context, appWidgetId)
            }
        }
        else if (intent?.action == kActionWidgetUpdate) {
            // Refresh the UI for the widget following a data update
            val appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
            if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                // The optional message replaces the default error text, which is shown only when
                // storage returns null events.
                val displayMessage = intent.getStringExtra("EXTRA_DISPLAY_MESSAGE")
                handleWidgetUpdate(context, appWidgetId, displayMessage)
                // The next data update, passed true, is queued only if the id still belongs to
                // this provider, so a removed widget gets no further requests.
                if (isWidgetAdded(context, appWidgetId)) {
                    AlertsAppWidgetWorker.requestWidgetDataUpdate(context, appWidgetId, true)
                }
            }
        }
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)

        for (appWidgetId in appWidgetIds) {
            // Each widget is redrawn at once from stored data. The worker call then only makes
            // sure a data update is pending.
            handleWidgetUpdate(context, appWidgetId, null)

            // Make sure a data update is queued for this widget
            AlertsAppWidgetWorker.ensureWidgetDataUpdateQueued(context, appWidgetId)
        }
    }

    /**
     * Builds the whole widget from storage and pushes it with updateAppWidget, replacing the
     * previous views. An invalid id returns without drawing.
     */
    private fun handleWidgetUpdate(context: Context, appWidgetId: Int, displayMessage: String?) {
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            return
        }
        val appWidgetManager = AppWidgetManager.getInstance(context)
        val leagueID = LocalStorage.from(context).getActiveLeagueForWidget(appWidgetId)
        val events = LocalStorage.from(context).getActiveEventsForWidget(appWidgetId)
        // League.isTennis chooses this layout and also the factory and the click target below, so
        // all three agree for a given league.
        val views = if (League.isTennis(leagueID)) {
            RemoteViews(context.packageName, R.layout.widget_tennis_matches)
        } else {
            RemoteViews(context.packageName, R.layout.widget_games)
        }
        // Null events show the supplied message or the error string. An empty list shows a message
        // chosen by leagueID: -1, sport id 2, sport id 5, or any other.
        if (events == null) {
            views.setViewVisibility(R.id.gv_games, View.GONE)
            views.setViewVisibility(R.id.txt_games_status, View.VISIBLE)
            views.setTextViewText(R.id.txt_games_status,
                displayMessage ?: context.getString(R.string.widget_error_loading_games))
        } else if (events.isEmpty()) {
            // No upcoming events - show no games text in the list view
            views.setViewVisibility(R.id.gv_games, View.GONE)
            views.setViewVisibility(R.id.txt_games_status, View.VISIBLE)
            views.setTextViewText(R.id.txt_games_status,
                if (leagueID == -1) {
                    context.getString(R.string.widget_no_following_games)
                } else if (League.sportIDFromID(leagueID) == 2) {
                    context.getString(R.string.widget_no_games_this_week)
                } else if (League.sportIDFromID(leagueID) == 5) {
                    context.getString(R.string.widget_no_matches_today)
                } else {
                    context.getString(R.string.widget_no_games_today)
                })
        } else {
            views.setViewVisibility(R.id.gv_games, View.VISIBLE)
            views.setViewVisibility(R.id.txt_games_status, View.GONE)

            // Adapter
            val factory: RemoteViewsService.RemoteViewsFactory = if (League.isTennis(leagueID)) {
                // Each factory is used here only to build rows, and collectionItems drives it
                // directly.
                AlertsAppTennisMatchesFactory(context, appWidgetId)
            } else {
                AlertsAppGamesFactory(context, appWidgetId)
            }
            RemoteViewsCompat.setRemoteAdapter(
                context,
                views,
                appWidgetId,
                R.id.gv_games,
                collectionItems(factory)
            )

            // Item click template (used to open item details)
            views.setPendingIntentTemplate(R.id.gv_games, getOnClickEventPendingIntent(context, appWidgetId))
        }

        // Settings button
        views.setOnClickPendingIntent(R.id.btn_settings, getOnClickSettingsPendingIntent(context, appWidgetId))

        // Refresh button
        views.setOnClickPendingIntent(R.id.btn_refresh, getOnClickRefreshPendingIntent(context, appWidgetId))

        // Every redraw hides both progress views and shows the refresh button.
        views.setViewVisibility(R.id.progress_large, View.GONE)
        views.setViewVisibility(R.id.btn_refresh, View.VISIBLE)
        views.setViewVisibility(R.id.progress_small, View.GONE)

        // Instruct the widget manager to update the UI for this widget
        try {
            // Failures from the widget manager are logged as warnings and do not escape the
            // broadcast.
            appWidgetManager.updateAppWidget(appWidgetId, views)
        } catch (e: RuntimeException) {
            Timber.w(e, "Games widget %d update", appWidgetId)
        }
    }

    private fun isWidgetAdded(context: Context, appWidgetId: Int): Boolean {
        val appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(ComponentName(context, javaClass))
        return appWidgetIds.contains(appWidgetId)
    }

    // Builds the collection items for the list from the factory, up to kMaxRows rows.
    private fun collectionItems(rows: RemoteViewsService.RemoteViewsFactory): RemoteViewsCompat.RemoteCollectionItems {
        // A new factory holds no rows until onDataSetChanged runs, so it is called before the
        // count or any view is read.
        rows.onDataSetChanged()

        // Amount of event row items in the widget ListView must not exceed max value
        val collectionItems = RemoteViewsCompat.RemoteCollectionItems.Builder()
            .setHasStableIds(rows.hasStableIds())
            .setViewTypeCount(rows.viewTypeCount)
            .apply {
                // Rows past kMaxRows are dropped; a factory with 73 rows yields indexes 0 to 49.
                // Every view is built now and stored in the collection, not created on demand.
                for (i in 0 until min(rows.count, kMaxRows)) {
                    val id = rows.getItemId(i)
                    val itemView = rows.getViewAt(i)
                    addItem(id, itemView)
                }
            }
            .build()

        return collectionItems
    }

    // Settings button click pending intent
    private fun getOnClickSettingsPendingIntent(context: Context, appWidgetId: Int): PendingIntent {
        val intent = Intent(context, AlertsAppWidgetSettingsActivity::class.java).apply {
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            // Intent equality ignores extras. The per-widget data URI, together with the
            // appWidgetId request code, keeps one pending intent per widget, and
            // FLAG_UPDATE_CURRENT refreshes its extras.
            data = Uri.parse(toUri(Intent.URI_INTENT_SCHEME))
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        return PendingIntent.getActivity(
            context,
            appWidgetId,
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    // Refresh button click pending intent
    private fun getOnClickRefreshPendingIntent(context: Context, appWidgetId: Int): PendingIntent {
        val intent = Intent(context, AlertsAppWidgetProvider::class.java).apply {
            // The tap comes back to this provider as a broadcast and is handled by the
            // kActionRefresh branch of onReceive.
            action = kActionRefresh
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            data = Uri.parse(toUri(Intent.URI_INTENT_SCHEME))
        }
        return PendingIntent.getBroadcast(
            context,
            appWidgetId,
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    // Intent to open the game or tennis match activity for the item that's clicked
    private fun getOnClickEventPendingIntent(context: Context, appWidgetId: Int): PendingIntent {
        // The league is read again so the click target matches the layout and factory chosen in
        // handleWidgetUpdate.
        val leagueID = LocalStorage.from(context).getActiveLeagueForWidget(appWidgetId)
        val intent = if (League.isTennis(leagueID)) {
            Intent(context, TennisMatchActivity::class.java)
        } else {
            Intent(context, GameActivity::class.java)
        }
        intent.apply {
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            data = Uri.parse(toUri(Intent.URI_INTENT_SCHEME))
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        // From Android 12 the template is made mutable so each row's fill-in intent can add its
        // extras. Earlier versions receive only FLAG_UPDATE_CURRENT.
        return PendingIntent.getActivity(
            context,
            appWidgetId,
            intent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            else
                PendingIntent.FLAG_UPDATE_CURRENT
        )
    }
}
