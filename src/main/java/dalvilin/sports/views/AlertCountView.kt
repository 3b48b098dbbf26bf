/*
 * Styles a text view as a small round badge for a number: centered white 10sp text on a drawable
 * background, at least 18dp in each direction.
 */
package dalvilin.sports.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import dalvilin.sports.R

/**
 * A small round badge that shows how many alerts are set.
 */
class AlertCountView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AppCompatTextView(context, attrs, defStyleAttr)
{
    /**
     * The setter writes the number straight into the text with no cap, so 120 shows "120" and
     * widens the badge past its minimum.
     */
    var count: Int = 0
        set(value) {
            field = value
            text = value.toString()
        }

    init {
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        setBackgroundResource(R.drawable.dr_alert_count_bg)
        // Converts dp to pixels by screen density, e.g. 18dp at density 2 gives 36px; toInt
        // truncates any fraction.
        val size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18f, resources.displayMetrics).toInt()
        minWidth = size
        minHeight = size
        // Matches count's initial 0 without running its setter.
        text = "0"
    }
}
