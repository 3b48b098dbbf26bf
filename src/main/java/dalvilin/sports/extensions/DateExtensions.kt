package dalvilin.sports.extensions

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Formats this date with a SimpleDateFormat pattern in the device locale and zone, e.g. "MMM d"
 * gives "Mar 21".
 */
fun Date.convertToString(pattern: String): String =
    SimpleDateFormat(pattern, Locale.getDefault()).format(this)
