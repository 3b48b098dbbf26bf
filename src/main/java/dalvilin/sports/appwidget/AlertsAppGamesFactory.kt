/*
 * Supplies the rows of a home-screen widget's game list through Android's RemoteViews collection
 * factory. The host calls onDataSetChanged to load one widget's games from local storage into a
 * volatile list, then calls getCount and getViewAt to draw the rows. bindGame builds each row in a
 * fixed order: it hides the indicator views, orders the two teams and their logos, and fills
 * scores and status text according to the game's status code. It then attaches a click fill-in
 * intent that carries the widget id and game id. Team logo loading is passed on to WidgetImages.
 */
package dalvilin.sports.appwidget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.format.DateFormat
import android.view.View
import android.widget.RemoteViews
import android.widget.RemoteViewsService

import androidx.core.content.ContextCompat

import java.util.Locale

import dalvilin.sports.R
import dalvilin.sportsdata.model.Game
import dalvilin.sportsdata.model.League
import dalvilin.sportsdata.storage.LocalStorage

/**
 * appWidgetId picks which widget's games are loaded, and it goes back out in every row's click
 * intent.
 */
class AlertsAppGamesFactory(private val context: Context, private val appWidgetId: Int) : RemoteViewsService.RemoteViewsFactory {
    /**
     * onDataSetChanged swaps in a whole new list, so a reader sees either the old list or the new
     * one. getCount and getViewAt read it separately, though, so a later read can see a different
     * list than the count did.
     */
    @Volatile
    private var events = emptyList<Game>()

    override fun getCount(): Int = events.size

    override fun getViewAt(position: Int): RemoteViews? {
        // A position outside the current list, such as 2 after a reload shrank the list from 3
        // games to 2, gets the loading row instead of throwing.
        val game = events.getOrNull(position) ?: return loadingView
        // Each call inflates a fresh row, so every visibility and text that bindGame leaves
        // untouched comes from the layout defaults.
        return RemoteViews(context.packageName, R.layout.list_item_widget_game).also { bindGame(it, game) }
    }

    override fun getLoadingView(): RemoteViews? =
        RemoteViews(context.packageName, R.layout.list_item_widget_loading)

    /**
     * Every game row uses the one list_item_widget_game layout, and a row's id is simply its index
     * in events.
     */
    override fun getViewTypeCount(): Int = 1
    override fun getItemId(position: Int): Long = position.toLong()
    override fun hasStableIds(): Boolean = true

    /** Reloads the widget's active events from local storage, keeping only games. */
    override fun onDataSetChanged() {
        // A null result from storage becomes an empty list, which makes getCount return 0. Events
        // that are not Game instances are dropped, so positions count games only.
        events = LocalStorage.from(context).getActiveEventsForWidget(appWidgetId).orEmpty().filterIsInstance<Game>()
    }

    override fun onCreate() {
        // Nothing to set up; data is loaded in onDataSetChanged().
    }

    override fun onDestroy() {
        // Nothing to tear down.
    }

    /**
     * Draw a team logo into [viewId]. Delegates to [WidgetImages].
     */
    private fun bindLogo(views: RemoteViews, viewId: Int, teamId: Int) {
        // The URL is derived from the team id alone, so the logo follows whichever team id is
        // passed in, not the row position.
        WidgetImages.bind(context, views, viewId, WidgetImages.teamLogoUrl(context, teamId))
    }

    private fun bindGame(views: RemoteViews, event: Game) {
        // Hide all status indicator views (will show appropriate ones based on game state)
        views.setViewVisibility(R.id.ivTeam1Football, View.GONE)
        views.setViewVisibility(R.id.ivTeam2Football, View.GONE)
        views.setViewVisibility(R.id.tvTeam1StatusIndicator, View.GONE)
        views.setViewVisibility(R.id.tvTeam2StatusIndicator, View.GONE)

        // Sport 5 lists the home team on top; the others list the away team on top. Logos are
        // keyed by team id, not position, so swap ids and names together and the image follows the team.
        if (League.sportIDFromID(event.League_2) == 5) {
            views.setTextViewText(R.id.tvTeam1Name, event.HomeTeamName)
            views.setTextViewText(R.id.tvTeam2Name, event.AwayTeamName)
            bindLogo(views, R.id.ivTeam1Logo, event.HomeTeamID)
            bindLogo(views, R.id.ivTeam2Logo, event.AwayTeamID)
        } else {
            views.setTextViewText(R.id.tvTeam1Name, event.AwayTeamName)
            views.setTextViewText(R.id.tvTeam2Name, event.HomeTeamName)
            bindLogo(views, R.id.ivTeam1Logo, event.AwayTeamID)
            bindLogo(views, R.id.ivTeam2Logo, event.HomeTeamID)
        }

        // Set scores and status based on game state
        when (event.Status) {
            1 -> {
                // Show start time instead of scores
                val startTimeStr = if (League.sportIDFromID(event.League_2) == 2) {
                    // Sport 2 puts the weekday and month/day ahead of the time, as in "Sun 9/14 @
                    // 7:30 PM", or shows the date followed by "TBD" when the start time is not
                    // set.
                    if (event.StartTimeTBD) {
                        "${DateFormat.format("ccc M/d", event.startTime)} TBD"
                    } else {
                        "${DateFormat.format("ccc M/d", event.startTime)} @ ${DateFormat.format("h:mm a", event.startTime)}"
                    }
                } else {
                    // Other sports show only the clock time, or the localized to-be-defined string
                    // when StartTimeTBD is set.
                    if (event.StartTimeTBD) {
                        context.getString(R.string.game_details_fragment_to_be_defined)
                    } else {
                        DateFormat.format("h:mm a", event.startTime).toString()
                    }
                }
                // Scores are blanked so that a game that has not started shows only the start
                // text.
                views.setTextViewText(R.id.tvTeam1Score, "")
                views.setTextViewText(R.id.tvTeam2Score, "")
                views.setTextViewText(R.id.tvStatus, startTimeStr)
            }

            // These calls overwrite the full names set above with abbreviations, and each score is
            // written into the same row as its team's name. The soccer check here is separate from
            // the sport-5 check used for names and logos.
            2, 3, 4, 7 -> {
                // Soccer shows home on top; the others show away on top.
                if (League.isSoccerLeague(event.League_2)) {
                    views.setTextViewText(R.id.tvTeam1Name, event.HomeTeamAbbrev)
                    views.setTextViewText(R.id.tvTeam2Name, event.AwayTeamAbbrev)
                    views.setTextViewText(R.id.tvTeam1Score, event.HomeScore.toString())
                    views.setTextViewText(R.id.tvTeam2Score, event.AwayScore.toString())
                } else {
                    views.setTextViewText(R.id.tvTeam1Name, event.AwayTeamAbbrev)
                    views.setTextViewText(R.id.tvTeam2Name, event.HomeTeamAbbrev)
                    views.setTextViewText(R.id.tvTeam1Score, event.AwayScore.toString())
                    views.setTextViewText(R.id.tvTeam2Score, event.HomeScore.toString())
                }

                // A null Period starts from empty text, so the details below may append to
                // nothing, as in ", 12:34".
                val statusStr = StringBuilder(event.Period ?: "")

                // Add period details when the status is 2
                if (event.Status == 2) {
                    // League 1 adds the out count only while Period starts with "Top" or "Bot", as
                    // in "Top 5th" with 2 outs becoming "Top 5th, 2 Out".
                    if (event.League_2 == 1) {
                        // Show outs during an inning
                        if (statusStr.startsWith("Top") || statusStr.startsWith("Bot")) {
                            statusStr.append(String.format(Locale.getDefault(), ", %d Out", event.outs))
                        }
                    } else if (event.League_2 == 6 && event.Period != null && (event.Period == "SO")) {
                        // The whole text is cleared first, so "SO" is replaced by "Shoot Out"
                        // rather than extended.
                        statusStr.delete(0, statusStr.length)
                        statusStr.append("Shoot Out")
                    } else {
                        // For other leagues, show game time
                        if (!statusStr.startsWith("Half") && !statusStr.startsWith("End")) {
                            // GameTime is split into minutes and zero-padded seconds. For example,
                            // 754 gives "2nd, 12:34" and 65 gives "1:05". Periods starting with
                            // "Half" or "End" skip the clock.
                            statusStr.append(String.format(Locale.getDefault(), ", %d:%02d",
                                event.GameTime / 60, event.GameTime % 60))
                        }
                    }
                }

                // Statuses 3, 4 and 7 show the Period text unchanged, because the details above
                // are added only for status 2.
                views.setTextViewText(R.id.tvStatus, statusStr)

                // Show possession and status indicators
                val sport = League.sportIDFromID(event.League_2)
                // Indicators appear only for statuses 2 and 4; in every other case the views
                // hidden at the top of bindGame stay hidden.
                if (event.Status == 2 || event.Status == 4) {
                    when (sport) {
                        // When statusIndicator is set, it takes precedence over possession. Odd
                        // codes 1, 3, 5 and 7 mark row 1 and even codes 2, 4, 6 and 8 mark row 2.
                        // Any other non-null code shows nothing, and it also skips the football
                        // icon because the possession branches are not reached.
                        2 -> {
                            // Show status indicator (TD, FG, RZ); otherwise the possession football icon
                            if (event.statusIndicator != null) {
                                when (event.statusIndicator) {
                                    1, 3 -> {
                                        views.setViewVisibility(R.id.tvTeam1StatusIndicator, View.VISIBLE)
                                        views.setTextColor(R.id.tvTeam1StatusIndicator, ContextCompat.getColor(context, R.color.football_status_green_dark))
                                        views.setTextViewText(R.id.tvTeam1StatusIndicator, "TD")
                                    }

                                    5 -> {
                                        views.setViewVisibility(R.id.tvTeam1StatusIndicator, View.VISIBLE)
                                        views.setTextColor(R.id.tvTeam1StatusIndicator, ContextCompat.getColor(context, R.color.football_status_green_dark))
                                        views.setTextViewText(R.id.tvTeam1StatusIndicator, "FG")
                                    }

                                    2, 4 -> {
                                        views.setViewVisibility(R.id.tvTeam2StatusIndicator, View.VISIBLE)
                                        views.setTextColor(R.id.tvTeam2StatusIndicator, ContextCompat.getColor(context, R.color.football_status_green_dark))
                                        views.setTextViewText(R.id.tvTeam2StatusIndicator, "TD")
                                    }

                                    6 -> {
                                        views.setViewVisibility(R.id.tvTeam2StatusIndicator, View.VISIBLE)
                                        views.setTextColor(R.id.tvTeam2StatusIndicator, ContextCompat.getColor(context, R.color.football_status_green_dark))
                                        views.setTextViewText(R.id.tvTeam2StatusIndicator, "FG")
                                    }

                                    7 -> {
                                        views.setViewVisibility(R.id.tvTeam1StatusIndicator, View.VISIBLE)
                                        views.setTextColor(R.id.tvTeam1StatusIndicator, ContextCompat.getColor(context, R.color.football_status_red_dark))
                                        views.setTextViewText(R.id.tvTeam1StatusIndicator, "RZ")
                                    }

                                    8 -> {
                                        views.setViewVisibility(R.id.tvTeam2StatusIndicator, View.VISIBLE)
                                        views.setTextColor(R.id.tvTeam2StatusIndicator, ContextCompat.getColor(context, R.color.football_status_red_dark))
                                        views.setTextViewText(R.id.tvTeam2StatusIndicator, "RZ")
                                    }
                                }
                            } else if (event.possession != null && event.possession == "A") {
                                // Possession "A" always marks row 1 and "H" row 2, whichever team
                                // the name ordering placed in that row; any other value shows no
                                // icon.
                                views.setViewVisibility(R.id.ivTeam1Football, View.VISIBLE)
                            } else if (event.possession != null && event.possession == "H") {
                                views.setViewVisibility(R.id.ivTeam2Football, View.VISIBLE)
                            }
                        }

                        // For sport 4, PowerPlay "A" tags row 1 and "H" tags row 2 with a blue
                        // "PP"; null or any other value tags neither.
                        4 -> {
                            // Power play indicators
                            val powerPlayStr = event.PowerPlay
                            if (powerPlayStr != null) {
                                if (powerPlayStr == "A") {
                                    views.setViewVisibility(R.id.tvTeam1StatusIndicator, View.VISIBLE)
                                    views.setTextColor(R.id.tvTeam1StatusIndicator, ContextCompat.getColor(context, R.color.blue_text_dark))
                                    views.setTextViewText(R.id.tvTeam1StatusIndicator, "PP")
                                } else if (powerPlayStr == "H") {
                                    views.setViewVisibility(R.id.tvTeam2StatusIndicator, View.VISIBLE)
                                    views.setTextColor(R.id.tvTeam2StatusIndicator, ContextCompat.getColor(context, R.color.blue_text_dark))
                                    views.setTextViewText(R.id.tvTeam2StatusIndicator, "PP")
                                }
                            }
                        }
                    }
                }
            }

            // Both scores are cleared and the status shows the localized postponed or cancelled
            // text. The else branch only makes the inner when exhaustive, since this branch is
            // reached for 5 and 6 alone. A status outside 1 to 7 matches no branch and keeps the
            // layout's default texts.
            5, 6 -> {
                views.setTextViewText(R.id.tvTeam1Score, null)
                views.setTextViewText(R.id.tvTeam2Score, null)
                views.setTextViewText(R.id.tvStatus, when (event.Status) {
                    5 -> context.resources.getString(R.string.games_adapter_postponed)
                    6 -> context.resources.getString(R.string.games_adapter_cancelled)
                    else -> ""
                })
            }
        }

        // Attach the per-item fill-in intent (merged with the template's base intent in the widget)
        val fillInIntent = Intent()
        // The widget id and game id travel as extras, so the activity that receives the merged
        // intent can tell which game in which widget was tapped.
        fillInIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        fillInIntent.putExtra("gameID", event.GameID)
        // Setting data to the intent's own URI form puts the extras into the data.
        // Intent.filterEquals compares data but ignores extras, so this makes the intents of
        // different rows distinct.
        fillInIntent.data = Uri.parse(fillInIntent.toUri(Intent.URI_INTENT_SCHEME))
        views.setOnClickFillInIntent(R.id.container_content, fillInIntent)
    }
}
