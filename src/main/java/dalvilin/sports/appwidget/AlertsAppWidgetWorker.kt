/*
 * Loads events for one home-screen widget in the background and passes them to the widget provider
 * by broadcast. The companion enqueues unique work per widget id in one of two ways: an immediate
 * expedited request that replaces any pending one, or a request delayed by the widget's stored
 * update interval that keeps an existing one. When the work runs, doWork first shows progress
 * views through a partial widget update. It then picks an endpoint from the widget's stored
 * league, orders the results, caches images and events in LocalStorage, and broadcasts an update
 * intent. A failure other than cancellation still broadcasts, with null events.
 */
package dalvilin.sports.appwidget

import android.app.Notification
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.ForegroundInfo
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf

import java.util.Date
import java.util.TimeZone
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

import dalvilin.sports.R
import dalvilin.sports.SportsApplication
import dalvilin.sports.storage.LocalStorage
import dalvilin.sports.utilities.NotificationHelper
import dalvilin.sportsdata.data.CompareEvent
import dalvilin.sportsdata.model.Event
import dalvilin.sportsdata.model.Game
import dalvilin.sportsdata.model.League
import dalvilin.sportsdata.model.TennisMatch
import dalvilin.sportsdata.network.RestClient
import dalvilin.sportsdata.network.WebService
import dalvilin.sportslib.appwidget.AppWidgetUtils
import dalvilin.sportslib.extensions.minToMillis
import dalvilin.sportslib.repositories.EventRepository

import retrofit2.Response

/**
 * The Worker which loads the widget data.
 */
class AlertsAppWidgetWorker(appContext: Context, workerParams: WorkerParameters):
    CoroutineWorker(appContext, workerParams) {

    private val localStorage: LocalStorage = LocalStorage.from(appContext)
    /**
     * Defaults to 0 if the input lacks the id, but enqueueLoad always supplies it.
     */
    private val appWidgetId: Int = inputData.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 0)
    private val webService = RestClient.getRetrofit(appContext).create(WebService::class.java)
    private val eventRepository = EventRepository(webService)

    /**
     * WorkManager asks for this when expedited work must run as a foreground service; the
     * notification uses id 1.
     */
    override suspend fun getForegroundInfo(): ForegroundInfo {
        return ForegroundInfo(1, createNotification())
    }

    override suspend fun doWork(): Result {
        showProgressBar()

        loadWidgetData()

        // Success is returned even when loading failed, because failures are reported through
        // postWidgetData, so WorkManager never retries this run.
        return Result.success()
    }

    /**
     * Falls back to the application's current league when no league is stored for the widget yet.
     */
    private fun getActiveLeagueForWidget(): Int {
        // 0 means nothing is stored yet. The fallback is saved, so the several calls to this
        // method within one run, and later runs, all see the same league.
        var activeLeagueForWidget = localStorage.getActiveLeagueForWidget(appWidgetId)
        if (activeLeagueForWidget == 0 && SportsApplication.getLeague() != null) {
            activeLeagueForWidget = SportsApplication.getLeague().LeagueID
            localStorage.setActiveLeagueForWidget(appWidgetId, activeLeagueForWidget)
        }
        return activeLeagueForWidget
    }

    //Show the progress bar, and the large one too when the user has no previously retrieved events
    private fun showProgressBar() {
        val views = if (League.isTennis(getActiveLeagueForWidget())) {
            RemoteViews(applicationContext.packageName, R.layout.widget_tennis_matches)
        } else {
            RemoteViews(applicationContext.packageName, R.layout.widget_games)
        }

        views.setViewVisibility(R.id.btn_refresh, View.GONE)
        views.setViewVisibility(R.id.progress_small, View.VISIBLE)

        // With no cached events, the large spinner replaces the status text and grid. With cached
        // events, the old list stays visible under the small spinner.
        val activeEvents = localStorage.getActiveEventsForWidget(appWidgetId)
        if (activeEvents == null || activeEvents.isEmpty()) {
            views.setViewVisibility(R.id.progress_large, View.VISIBLE)
            views.setViewVisibility(R.id.txt_games_status, View.INVISIBLE)
            views.setViewVisibility(R.id.gv_games, View.INVISIBLE)
        }

        // A partial update merges only these visibility changes into the widget's current views
        // instead of replacing its whole layout.
        AppWidgetManager.getInstance(applicationContext).partiallyUpdateAppWidget(appWidgetId, views)
    }

    private suspend fun loadWidgetData() {
        try {
            loadEvents()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Posts null events with no message, which also overwrites the widget's cached events
            // with null.
            postWidgetData(null, null)
        }
    }

    private suspend fun loadEvents() {
        val leagueId = getActiveLeagueForWidget()

        // -1 selects the user's favorite-teams feed instead of a single league.
        if (leagueId == -1) {
            val userUID = localStorage.getUserUID()

            handleGamesResponse(eventRepository.getFavoriteTeamsGames(userUID, null, 0, null, null))
        } else {
            if (AppWidgetUtils.hasConferences(leagueId)) {
                // Conference leagues are filtered by the conference stored for this widget and
                // league.
                val conferenceId = localStorage.getConferenceIdForLeagueWidget(appWidgetId, leagueId)

                handleGamesResponse(eventRepository.getGames("games", leagueId, null, null, conferenceId))
            } else {
                val sport = League.sportIDFromID(leagueId)

                //Tennis
                if (sport == 6) {
                    // Whole minutes, including any daylight saving at the current instant; for
                    // example, UTC+5:30 gives 330.
                    val utcOffsetMinutes = (TimeZone.getDefault().getOffset(Date().time) / 1000 / 60)

                    handleTennisMatchesResponse(eventRepository.getTennisMatches(
                        leagueId,
                        utcOffsetMinutes,
                        null,
                        null,
                        1,
                        null))
                } else {
                    handleGamesResponse(eventRepository.getGames("games", leagueId, null, null, null))
                }
            }
        }
    }

    /**
     * Move the team favorites to the front of the game list.
     */
    private suspend fun handleGamesResponse(response: Response<List<Game>>) {
        // Sorted with CompareEvent first, and both filters below keep that order within their
        // group.
        val games = response.body()?.sortedWith(CompareEvent.Companion)

        if (games != null) {
            //Games of favorite teams first, then the rest
            val teamFavorites = localStorage.getTeamFavorites() ?: listOf()
            // The two predicates are complementary, so each game appears exactly once. For
            // example, sorted [A, B, C] where only C involves a favorite team becomes [C, A, B].
            var gamesList = games.filter { game ->
                teamFavorites.any { it.teamID == game.AwayTeamID || it.teamID == game.HomeTeamID }
            }
            gamesList += games.filter { game ->
                teamFavorites.none { it.teamID == game.AwayTeamID || it.teamID == game.HomeTeamID }
            }

            postWidgetData(gamesList, null)
        } else {
            // Retrofit gives a null body for unsuccessful responses; the server's Display-Message
            // header, if present, is forwarded for display.
            postWidgetData(null, response.headers()["Display-Message"])
        }
    }

    private suspend fun handleTennisMatchesResponse(response: Response<List<TennisMatch>>) {
        val matches = response.body()?.sortedWith(CompareEvent.Companion)

        if (matches != null) {
            postWidgetData(matches, null)
        } else {
            postWidgetData(null, response.headers()["Display-Message"])
        }
    }

    private suspend fun postWidgetData(events: List<Event>?, displayMessage: String?) {
        if (events != null) {
            // Image URLs for all events are saved before the events are stored and the broadcast
            // is sent.
            WidgetImages.save(applicationContext, events.flatMap { event ->
                WidgetImages.urls(applicationContext, event)
            })
        }

        // Null is stored as well on failure, and showProgressBar treats null or empty as having no
        // cached events.
        localStorage.setActiveEventsForWidget(appWidgetId, events)

        with(Intent("dalvilin.sports.ACTION_WIDGET_UPDATE")) {
            this.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            this.putExtra("EXTRA_DISPLAY_MESSAGE", displayMessage)
            this.putExtra("leagueID", getActiveLeagueForWidget())
            // Deriving data from the intent's own URI, which includes the widget id extra, makes
            // intents for different widgets compare as distinct under Intent.filterEquals.
            this.data = Uri.parse(this.toUri(Intent.URI_INTENT_SCHEME))
            // The explicit component delivers the broadcast only to AlertsAppWidgetProvider.
            this.component = ComponentName(applicationContext, AlertsAppWidgetProvider::class.java)

            applicationContext.sendBroadcast(this)
        }
    }

    /**
     * API 26 and above need a notification channel; older versions set a priority instead.
     */
    private fun createNotification(): Notification = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        Notification.Builder(applicationContext, NotificationHelper.createPrimaryChannel(applicationContext))
            .setContentTitle(applicationContext.getString(R.string.app_name))
            .setContentText(applicationContext.getString(R.string.widget_updating_widget_events))
            .setSmallIcon(R.drawable.ic_app_image)
            .setAutoCancel(true)
            .build()
    } else {
        NotificationCompat.Builder(applicationContext)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setContentTitle(applicationContext.getString(R.string.app_name))
            .setContentText(applicationContext.getString(R.string.widget_updating_widget_events))
            .setSmallIcon(R.drawable.ic_app_image)
            .setAutoCancel(true)
            .build()
    }

    companion object {
        private const val kDayOffset: Int = 0

        fun requestWidgetDataUpdate(
            context: Context,
            appWidgetId: Int,
            shouldDelay: Boolean = false,
        ) {
            // REPLACE cancels any pending or running request for this widget, so a fresh load
            // starts.
            enqueueLoad(context, appWidgetId, shouldDelay, ExistingWorkPolicy.REPLACE)
        }

        fun ensureWidgetDataUpdateQueued(context: Context, appWidgetId: Int) {
            // KEEP leaves an existing queued or running request untouched, so repeated calls do
            // not keep pushing the delay back.
            enqueueLoad(context, appWidgetId, shouldDelay = true, ExistingWorkPolicy.KEEP)
        }

        private fun enqueueLoad(
            context: Context,
            appWidgetId: Int,
            shouldDelay: Boolean,
            policy: ExistingWorkPolicy,
        ) {
            val workRequest = OneTimeWorkRequestBuilder<AlertsAppWidgetWorker>().apply {
                setInputData(workDataOf(AppWidgetManager.EXTRA_APPWIDGET_ID to appWidgetId))

                // WorkManager rejects expedited requests that have an initial delay, so only
                // undelayed requests are expedited.
                if (shouldDelay) {
                    val localStorage = LocalStorage.from(context)
                    val widgetUpdateMin = localStorage.getUpdateIntervalForWidget(appWidgetId)
                    // The stored interval is in minutes and is converted to milliseconds for
                    // setInitialDelay.
                    val widgetMilliSec = widgetUpdateMin.minToMillis()
                    setInitialDelay(widgetMilliSec, TimeUnit.MILLISECONDS)
                } else {
                    // When the expedited quota is used up, the request runs as ordinary work
                    // instead of being dropped.
                    setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                }
            }.build()

            // The unique name per widget id keeps at most one queued request per widget, and both
            // public entry points share it.
            WorkManager.getInstance(context).enqueueUniqueWork(
                "widget-update-$appWidgetId",
                policy,
                workRequest)
        }
    }
}
