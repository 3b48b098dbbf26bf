package dalvilin.sportsdata.utilities;

import android.content.Context;

import dalvilin.sportsdata.R;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.Minutes;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DateUtils {

    /** Yesterday date offset constant. */
    private static final int YESTERDAY_OFFSET = -1;

    /** Tomorrow date offset constant. */
    private static final int TOMORROW_OFFSET = 1;

    /** Current server date formatter. */
    private static DateTimeFormatter serverDateFormatter;

    /** Game day date formatter. */
    private static DateTimeFormatter gameDayDateFormatter;

    /** News server date formatter. */
    private static DateTimeFormatter newsServerDateFormatter;

    /** News date formatter for article dates. */
    private static DateTimeFormatter newsDateFormatter;

    /**
     * Gets the date title for the specified date.
     * @param ctx Current context
     * @param date Date
     * @return Date title
     */
    public static String getDateStringTitle(final Context ctx, final DateTime date) {
        if(date == null) { return null; }

        // Both sides are truncated to the start of day so the difference counts calendar days:
        // 23:00 yesterday against now gives -1, not 0.
        final DateTime currentDate = DateTime.now().withTimeAtStartOfDay();
        final int daysFromToday = Days.daysBetween(currentDate,
                date.withTimeAtStartOfDay()).getDays();

        // Only offsets -1, 0 and 1 get relative labels; any other day prints with the "EEE, MMM
        // dd" pattern.
        if (daysFromToday >= YESTERDAY_OFFSET && daysFromToday <= TOMORROW_OFFSET) {
            // Return day relative to today
            int leagueId = Functions.getMetaIntValue(ctx, "leagueID");
            // For league IDs 2, 3 and 12 the label is the "this week" string plus the signed
            // offset, e.g. "... -1", "... 0" or "... 1".
            if (leagueId == 2 ||
                    leagueId == 3 ||
                    leagueId == 12) {
                return ctx.getString(R.string.time_this_week) + " " + daysFromToday;

            } else if (daysFromToday == YESTERDAY_OFFSET) {
                return ctx.getString(R.string.time_yesterday);
            } else if (daysFromToday == TOMORROW_OFFSET) {
                return ctx.getString(R.string.time_tomorrow);

            } else {
                return ctx.getString(R.string.time_today);
            }

        } else {
            // Return formatted day
            return getGameDayDateFormatter().print(date);
        }
    }

    /**
     * Returns whether the date is in the past hour.
     * @param date Date
     */
    public static boolean isPastHour(final DateTime date) {
        // True for any date later than one hour ago, including future dates.
        return date.isAfter(DateTime.now().minusHours(1));
    }

    /**
     * Returns the news article date formatted based on the pub date.
     * e.g. If published 2 hours go, then returns "2 hours ago"
     *      If published 5 hours go, then returns "5 hours ago"
     *      Else returns formatted date "Mon 2/2 @ 3:00 AM"
     * @param ctx Current context
     * @param pubDate Article pub dates
     * @param daysCutoffDate Dates after this are shown in hours ago
     * @return Formatted article date
     */
    public static String getNewsPubDateStr(final Context ctx, final DateTime pubDate,
                                           final DateTime daysCutoffDate) {
        // Three tiers: under an hour shows minutes, after the cutoff shows hours, otherwise the
        // full date. A future pubDate gives zero or negative minutes and shows "now".
        if(isPastHour(pubDate)) {
            final int minutesAgo = Minutes.minutesBetween(pubDate, DateTime.now()).getMinutes();
            if(minutesAgo <= 0) {
                return ctx.getString(R.string.time_now);
            } else if(minutesAgo == 1) {
                return minutesAgo + " " + ctx.getString(R.string.time_minute_ago);
            } else {
                return minutesAgo + " " + ctx.getString(R.string.time_minutes_ago);
            }
        } else if(pubDate.isAfter(daysCutoffDate.getMillis())) {
            // Reaching here means pubDate is at least an hour old, so hoursAgo is at least 1. It
            // truncates: 1h59m gives 1.
            final int hoursAgo = Hours.hoursBetween(pubDate, DateTime.now()).getHours();
            if(hoursAgo == 1) {
                return hoursAgo + " " + ctx.getString(R.string.time_hour_ago);
            } else {
                return hoursAgo + " " + ctx.getString(R.string.time_hours_ago);
            }
        } else {
            return getNewsDateFormatter().print(pubDate);
        }
    }

    /**
     * Gets the server's date formatter.
     * @return Server's date formatter
     */
    public static DateTimeFormatter getServerDateFormatter() {
        // Formatters are built lazily and reused, since Joda formatters are immutable.
        if(serverDateFormatter == null) {
            serverDateFormatter = DateTimeFormat.forPattern("MM/dd/yyyy");
        }
        return serverDateFormatter;
    }

    /**
     * Gets the game day date formatter.
     * @return Game day date formatter
     */
    private static DateTimeFormatter getGameDayDateFormatter() {
        if(gameDayDateFormatter == null) {
            gameDayDateFormatter = DateTimeFormat.forPattern("EEE, MMM dd");
        }
        return gameDayDateFormatter;
    }

    /**
     * Gets the date formatter for the News pub dates.
     * @return Date formatter for the News pub dates
     */
    public static DateTimeFormatter getNewsServerDateFormatter() {
        if(newsServerDateFormatter == null) {
            // Server news times are read as UTC, with single-digit month, day and hour allowed and
            // a 24-hour clock.
            newsServerDateFormatter = DateTimeFormat.forPattern("M/d/yyyy H:mm")
                    .withZoneUTC();
        }
        return newsServerDateFormatter;
    }

    /**
     * Gets the date formatter for news articles.
     * @return News date formatter
     */
    private static DateTimeFormatter getNewsDateFormatter() {
        if(newsDateFormatter == null) {
            // Prints in the device zone captured when this formatter is first built; the cached
            // formatter keeps that zone afterwards.
            newsDateFormatter = DateTimeFormat.forPattern("E M/d @ h:mm a")
                    .withZone(DateTimeZone.getDefault());
        }
        return newsDateFormatter;

    }

}
