package dalvilin.sports.utilities

import android.content.Context
import android.text.format.DateFormat
import dalvilin.sportsdata.model.Game
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import java.text.SimpleDateFormat
import java.util.Locale

object DateUtils {

    /**
     * The game's day, e.g. "Sun, Sep 7"; with relative, "Today", "Tomorrow" ... as the library's
     * date titles give them. Empty when the game has no start time.
     */
    @JvmStatic
    fun formatGameDate(game: Game, relative: Boolean, context: Context): String {
        val startTime = game.startTime ?: return ""
        return if (relative) {
            dalvilin.sportsdata.utilities.DateUtils.getDateStringTitle(context, DateTime(startTime))
        } else {
            SimpleDateFormat("EEE, MMM d", Locale.getDefault()).format(startTime)
        }
    }

    /**
     * The game's start time in the device's 12/24-hour format, or "TBD" when the time is not set.
     */
    @JvmStatic
    fun formatGameTime(game: Game, context: Context): String {
        if (game.StartTimeTBD) return "TBD"
        val startTime = game.startTime ?: return ""
        return DateFormat.getTimeFormat(context).format(startTime)
    }

    /**
     * Re-formats a date string from inPattern to outPattern, e.g. "6/12/2025 13:05" with
     * "M/d/yyyy H:mm" and "h:mm a" gives "1:05 PM". Empty when the text is null or does not match.
     */
    @JvmStatic
    fun formatDateTime(text: String?, inPattern: String, outPattern: String): String {
        if (text == null) return ""
        return try {
            val date = DateTimeFormat.forPattern(inPattern).parseDateTime(text)
            DateTimeFormat.forPattern(outPattern).withLocale(Locale.getDefault()).print(date)
        } catch (e: IllegalArgumentException) {
            ""
        }
    }
}
