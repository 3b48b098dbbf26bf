/*
 * Builds the rows of a tennis widget list from the matches stored for one widget id.
 * onDataSetChanged reads the events from LocalStorage, splits them into two sections by status,
 * and flattens them into the items list as a header row followed by event rows. getCount and
 * getViewAt then read that list, so onDataSetChanged must run before any view is requested.
 * getViewAt turns headers into the shared header layout and TennisMatch events into match rows
 * through bindTennisMatch, which uses the match status to choose which score, status and serve
 * views show.
 */
package dalvilin.sports.appwidget

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.text.SpannableString
import android.text.format.DateUtils
import android.text.style.StyleSpan
import android.view.View
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import dalvilin.sports.R
import dalvilin.sports.storage.LocalStorage
import dalvilin.sportsdata.model.Event
import dalvilin.sportsdata.model.TennisMatch
import dalvilin.sportslib.common.ui.adapters.base.BaseSectionAdapter

class AlertsAppTennisMatchesFactory(
    private val context: Context,
    private val appWidgetId: Int
) : RemoteViewsService.RemoteViewsFactory {

    /**
     * Item type codes stored in BaseSectionAdapter.Item. getViewAt matches on them, and
     * getViewTypeCount reports 3 for these three kinds.
     */
    private val kItemTypeEvent = 1
    private val kItemTypeHeaderInProgress = 2
    private val kItemTypeHeaderUpcomingCompleted = 3

    /**
     * Flat row list rebuilt by onDataSetChanged. A row's index here is also its id in getItemId.
     */
    private val items = ArrayList<BaseSectionAdapter.Item>()

    override fun onCreate() {
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun onDataSetChanged() {
        // Clearing first means each call rebuilds the list from storage instead of appending to
        // it. A null result from storage leaves the list empty, so getCount returns 0.
        items.clear()

        val matchesInProgress = ArrayList<Event>()
        val matchesPreMatchAndCompleted = ArrayList<Event>()
        val allMatches = LocalStorage.from(context).getActiveEventsForWidget(appWidgetId)
        if (allMatches != null) {
            for (match in allMatches) {
                // Separate the matches by active (status 2 or 4) or pre match / completed
                val status = match.Status
                // Statuses 2 and 4 go to the first section. Every other value, including null and
                // 7, goes to the second. Storage order is kept within each section. Example:
                // statuses [1, 2, 3, 4] give an in-progress section of [2, 4] and another of [1,
                // 3].
                if (status != null && status == 2 ||
                    status != null && status == 4) {
                    matchesInProgress.add(match)
                }
                else {
                    matchesPreMatchAndCompleted.add(match)
                }
            }
        }

        // A header is added only when its section has at least one match, so an empty section adds
        // no header. Example: two in-progress and three other matches give 7 rows: header, 2
        // events, header, 3 events.
        if (matchesInProgress.size > 0) {
            items.add(BaseSectionAdapter.Item(kItemTypeHeaderInProgress))
            for (match in matchesInProgress) {
                items.add(BaseSectionAdapter.Item(kItemTypeEvent, match))
            }
        }

        if (matchesPreMatchAndCompleted.size > 0) {
            items.add(BaseSectionAdapter.Item(kItemTypeHeaderUpcomingCompleted))
            for (match in matchesPreMatchAndCompleted) {
                items.add(BaseSectionAdapter.Item(kItemTypeEvent, match))
            }
        }
    }

    override fun getViewAt(position: Int): RemoteViews {
        // An index at or past the end, or any index into an empty list, gives a null item. That
        // item falls through to the fallback layout below.
        val item = if (items.isNotEmpty() && position < items.size) items[position] else null
        val viewForItem: RemoteViews? =
            if (item != null && item.type == kItemTypeHeaderInProgress) {
                // In progress header
                RemoteViews(context.packageName, R.layout.list_header_widget_events).apply {
                    setTextViewText(
                        R.id.tvTitle,
                        context.getString(R.string.games_adapter_in_progress)
                    )
                    // Both headers inflate the same layout. They differ only in title and in
                    // whether layoutTennisMatches is shown: visible here, GONE for the second
                    // header.
                    setViewVisibility(R.id.layoutTennisMatches, View.VISIBLE)
                }
            } else if (item != null && item.type == kItemTypeHeaderUpcomingCompleted) {
                // Upcoming header
                RemoteViews(context.packageName, R.layout.list_header_widget_events).apply {
                    setTextViewText(
                        R.id.tvTitle,
                        context.getString(R.string.games_adapter_completed_and_upcoming)
                    )
                    setViewVisibility(R.id.layoutTennisMatches, View.GONE)
                }
            } else {
                // Null items and event rows whose content is not a TennisMatch yield null here.
                val match = item?.content
                if (match is TennisMatch) {
                    RemoteViews(context.packageName, R.layout.list_item_widget_tennis_match).apply {
                        bindTennisMatch(this, match)
                    }
                } else {
                    null
                }
            }
        // Null results are replaced by an unbound match-row layout, so the list always receives a
        // view for every index.
        return viewForItem ?: RemoteViews(context.packageName, R.layout.list_item_widget_tennis_match)
    }

    override fun getLoadingView(): RemoteViews? {
        return null // use default
    }

    override fun getViewTypeCount(): Int {
        return 3 // Event, in progress header, upcoming / completed header
    }

    override fun getItemId(position: Int): Long {
        // Ids are list indexes, so after a rebuild an id follows a slot, not a particular match.
        return position.toLong()
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    override fun onDestroy() {
    }

    /**
     * Fills one match row in four steps: flags, short names, a status-driven choice of views, then
     * the click fill-in intent. Each status branch sets the visibility of all four groups: games,
     * game scores, serve indicators and status text.
     */
    private fun bindTennisMatch(views: RemoteViews, match: TennisMatch) {
        // Player flags
        WidgetImages.bind(
            context,
            views,
            R.id.ivPlayer1Flag,
            WidgetImages.countryFlagUrl(context, match.Player1ACountryID)
        )
        WidgetImages.bind(
            context,
            views,
            R.id.ivPlayer2Flag,
            WidgetImages.countryFlagUrl(context, match.Player2ACountryID)
        )

        // Player names
        val shortPlayer1AName =
            if (match.Player1AFirstName != null) String.format("%s. %s", match.Player1AFirstName[0], match.Player1ALastName)
            else match.Player1ALastName
        val shortPlayer2AName =
            if (match.Player2AFirstName != null) String.format("%s. %s", match.Player2AFirstName[0], match.Player2ALastName)
            else match.Player2ALastName
        views.setTextViewText(R.id.tvPlayer1Name, shortPlayer1AName)
        views.setTextViewText(R.id.tvPlayer2Name, shortPlayer2AName)

        // Games and game scores
        when (match.Status) {
            // Statuses 1, 5 and 6 show only the status text and clear both set counts. The inner
            // when picks the text: the start time for 1, "Postponed" for 5 and "Cancelled" for 6.
            1, 5, 6 -> {
                views.setViewVisibility(R.id.layoutPlayerGames, View.GONE)
                views.setViewVisibility(R.id.layoutPlayerGameScores, View.GONE)
                views.setViewVisibility(R.id.layoutPlayerIndicators, View.GONE)
                views.setViewVisibility(R.id.tvMatchStatus, View.VISIBLE)
                views.setTextViewText(R.id.tvPlayer1Sets, null)
                views.setTextViewText(R.id.tvPlayer2Sets, null)

                when (match.Status) {
                    1 -> {
                        // Only the time of day is shown, formatted with the device's locale and
                        // time zone.
                        views.setTextViewText(R.id.tvMatchStatus, DateUtils.formatDateTime(
                            context, match.startTime!!.time, DateUtils.FORMAT_SHOW_TIME))
                    }
                    5 -> {
                        views.setTextViewText(R.id.tvMatchStatus, "Postponed")
                    }
                    6 -> {
                        views.setTextViewText(R.id.tvMatchStatus, "Cancelled")
                    }
                }
            }

            // Status 3 hides the live-score views, shows set totals and bolds the winner's name. A
            // WinnerCode of 1 or 2 selects the player; any other value leaves both names plain.
            3 -> {
                views.setViewVisibility(R.id.layoutPlayerGames, View.GONE)
                views.setViewVisibility(R.id.layoutPlayerGameScores, View.GONE)
                views.setViewVisibility(R.id.layoutPlayerIndicators, View.GONE)
                views.setViewVisibility(R.id.tvMatchStatus, View.VISIBLE)

                if (match.WinnerCode == 1) {
                    if (shortPlayer1AName != null) {
                        val text = SpannableString(shortPlayer1AName)
                        // The span covers the whole name, and the result replaces the plain text
                        // set earlier for this player.
                        text.setSpan(StyleSpan(Typeface.BOLD), 0, shortPlayer1AName.length, 0)
                        views.setTextViewText(R.id.tvPlayer1Name, text)
                    }
                } else if (match.WinnerCode == 2) {
                    if (shortPlayer2AName != null) {
                        val text = SpannableString(shortPlayer2AName)
                        text.setSpan(StyleSpan(Typeface.BOLD), 0, shortPlayer2AName.length, 0)
                        views.setTextViewText(R.id.tvPlayer2Name, text)
                    }
                }

                // SubStatus 1 and 2 pick special final texts. Any other value, including null,
                // shows "Final".
                when (match.SubStatus) {
                    1 -> {
                        views.setTextViewText(R.id.tvMatchStatus, "Final\n(retired)")
                    }
                    2 -> {
                        views.setTextViewText(R.id.tvMatchStatus, "Walkover")
                    }
                    else -> {
                        views.setTextViewText(R.id.tvMatchStatus, "Final")
                    }
                }

                views.setTextViewText(R.id.tvPlayer1Sets, match.Player1SetsWon.toString())
                views.setTextViewText(R.id.tvPlayer2Sets, match.Player2SetsWon.toString())
            }

            else -> {
                // Every remaining status, such as 2, 4 and 7, shows live scores: set totals, the
                // games of the current set and the current game score. The serve indicators stay
                // hidden unless status 2 picks a server.
                views.setViewVisibility(R.id.layoutPlayerGames, View.VISIBLE)
                views.setViewVisibility(R.id.layoutPlayerGameScores, View.VISIBLE)
                views.setViewVisibility(R.id.layoutPlayerIndicators, View.GONE)
                views.setViewVisibility(R.id.tvMatchStatus, View.GONE)
                views.setTextViewText(R.id.tvPlayer1Sets, match.Player1SetsWon.toString())
                views.setTextViewText(R.id.tvPlayer2Sets, match.Player2SetsWon.toString())
                // The current set's index is the total number of sets won. Games show only when
                // Sets ends exactly at that set. Example: 1 and 1 sets won give index 2, so Sets
                // must have size 3 and Sets[2] supplies the games. A size of 2 or 4 blanks both.
                val setIndex = match.Player1SetsWon + match.Player2SetsWon
                if (match.Sets != null && match.Sets.size == setIndex + 1) {
                    val set = match.Sets[setIndex]
                    views.setTextViewText(R.id.tvPlayer1Games, set.Player1Score.toString())
                    views.setTextViewText(R.id.tvPlayer2Games, set.Player2Score.toString())
                } else {
                    views.setTextViewText(R.id.tvPlayer1Games, "")
                    views.setTextViewText(R.id.tvPlayer2Games, "")
                }
                views.setTextViewText(R.id.tvPlayer1GameScore, match.Player1GameScore)
                views.setTextViewText(R.id.tvPlayer2GameScore, match.Player2GameScore)
                // These cases add to the live view. Status 4 shows "Delayed", status 2 may show a
                // serve indicator, and status 7 shows the start time followed by "(to finish)".
                // Other statuses keep the plain live view.
                when (match.Status) {
                    4 -> {
                        views.setViewVisibility(R.id.tvMatchStatus, View.VISIBLE)
                        views.setTextViewText(R.id.tvMatchStatus, "Delayed")
                    }
                    2 -> {
                        // A ServingCode other than 1 or 2 leaves the indicator layout hidden, as
                        // set above.
                        if (match.ServingCode == 1) {
                            // Show player 1 serve indicator
                            views.setViewVisibility(R.id.layoutPlayerIndicators, View.VISIBLE)
                            // The other player's indicator is INVISIBLE rather than GONE, so it
                            // keeps its space in the layout.
                            views.setViewVisibility(R.id.ivPlayer1Indicator, View.VISIBLE)
                            views.setViewVisibility(R.id.ivPlayer2Indicator, View.INVISIBLE)
                        }
                        else if (match.ServingCode == 2) {
                            // Show player 2 serve indicator
                            views.setViewVisibility(R.id.layoutPlayerIndicators, View.VISIBLE)
                            views.setViewVisibility(R.id.ivPlayer1Indicator, View.INVISIBLE)
                            views.setViewVisibility(R.id.ivPlayer2Indicator, View.VISIBLE)
                        }
                    }
                    // onDataSetChanged sorts status 7 rows into the second section, yet they are
                    // bound here with live scores.
                    7 -> {
                        views.setViewVisibility(R.id.tvMatchStatus, View.VISIBLE)
                        views.setTextViewText(R.id.tvMatchStatus, String.format(
                            "%s (to finish)",
                            DateUtils.formatDateTime(context, match.startTime!!.time, DateUtils.FORMAT_SHOW_TIME)))
                    }
                }
            }
        }

        // Intent to open the Match page for this match if clicked
        val fillInIntent = Intent()
        // These extras are merged into the click template that the provider sets on the list. The
        // activity that opens therefore receives this widget id and this match id.
        fillInIntent.putExtra("appWidgetId", appWidgetId)
        fillInIntent.putExtra("EXTRA_TENNIS_MATCH_ID", match.MatchID)
        // The data is the intent's own URI form, which includes its extras, so each match gets
        // distinct data.
        fillInIntent.data = Uri.parse(fillInIntent.toUri(Intent.URI_INTENT_SCHEME))
        views.setOnClickFillInIntent(R.id.container_content, fillInIntent)
    }
}
