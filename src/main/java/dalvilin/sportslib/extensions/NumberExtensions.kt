package dalvilin.sportslib.extensions

import android.content.res.Resources
import android.util.TypedValue

fun Int.minToMillis(): Long = this * 60_000L

/**
 * Converts dp to pixels with the display density, e.g. 30 dp at density 2.0 gives 60 px.
 */
fun Float.toPixel(): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, Resources.getSystem().displayMetrics)
