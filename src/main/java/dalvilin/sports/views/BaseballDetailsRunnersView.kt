/*
 * Draws a baseball diamond outline with the inner corners of first, second and third base, and
 * fills each base whose digit appears in runnersOnBase. It also overlays one tappable text view
 * per base that shows the runner's jersey number. The base size is 40% of half the width, computed
 * the same way in setGameDetails and onDraw, so the overlays sit over the drawn bases. Drawing
 * depends on runnersOnBase having been set, while the overlays depend on setGameDetails; the two
 * are fed separately. Taps on an occupied base are forwarded to runnerSelectedListener.
 */
package dalvilin.sports.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import dalvilin.sports.R
import dalvilin.sportsdata.model.BaseballBattingStats
import dalvilin.sportsdata.model.Game
import dalvilin.sportslib.utils.UIUtils

public class BaseballDetailsRunnersView : FrameLayout {
    private val linePath = Path()
    private val outlinePaint: Paint
    private val fillPaint: Paint
    /**
     * Receives the tapped overlay and that base's runner; if left null, taps do nothing.
     */
    public var runnerSelectedListener: ((View, BaseballBattingStats) -> Unit)? = null

    /**
     * Holds base digits; for example, "13" fills first and third. Null, or a string with none of
     * '1', '2' or '3', fills nothing. The setter clears FrameLayout's default will-not-draw flag,
     * without which onDraw would not run.
     */
    public var runnersOnBase: String? = null
        set(value) {
            field = value
            setWillNotDraw(false)
            invalidate()
        }

    public constructor(context: Context): this(context, null, 0) {

    }

    public constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0) {

    }

    /**
     * The shorter constructors delegate here with null attributes and style 0. Both paints take
     * their colors from theme attributes, and the outline is 1dp wide.
     */
    public constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        outlinePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        outlinePaint.color = UIUtils.getAttributeColor(context, R.attr.secondaryTextColor)
        outlinePaint.style = Paint.Style.STROKE
        outlinePaint.strokeWidth = toPixel(1f)

        fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        fillPaint.color = UIUtils.getAttributeColor(context, R.attr.blueTextColor)
        fillPaint.style = Paint.Style.FILL
    }

    /**
     * The outer removal clears old overlays at once. The posted block runs after layout, so width
     * and height are known, and it removes views again so that two quick calls do not leave six
     * overlays. Each overlay is a square of side 2b, with b = width/2 × 0.4. For a 200×200 view, b
     * = 40, giving 80×80 squares at (left 120, top 60) for first, (60, 0) for second and (0, 60)
     * for third.
     */
    public fun setGameDetails(game: Game) {
        removeAllViews()
        post {
            removeAllViews()
            val backToBackWidth = width / 2f * 0.4f

            val runnerOnView = AppCompatTextView(context)
            var layoutParams = FrameLayout.LayoutParams((backToBackWidth * 2f).toInt(), (backToBackWidth * 2f).toInt())
            layoutParams.topMargin = (height / 2f - backToBackWidth).toInt()
            layoutParams.leftMargin = (width- backToBackWidth * 2f).toInt()
            runnerOnView.setLayoutParams(layoutParams)
            runnerOnView.setTextColor(Color.WHITE)
            runnerOnView.textSize = 14f
            runnerOnView.setGravity(Gravity.CENTER)
            // An empty base gets a blank overlay with no click listener, so only occupied bases
            // respond to taps.
            game.runnerOnFirst?.let {
                runnerOnView.text = it.jerseyNumber.toString()
            }
            if (game.runnerOnFirst != null) {
                runnerOnView.setOnClickListener({
                    runnerSelectedListener?.invoke(runnerOnView, game.runnerOnFirst!!)
                })
            }
            addView(runnerOnView)


            val runnerOn2ndView = AppCompatTextView(context)
            layoutParams = FrameLayout.LayoutParams((backToBackWidth * 2f).toInt(), (backToBackWidth * 2f).toInt())
            layoutParams.topMargin = 0
            layoutParams.leftMargin = (width / 2f - backToBackWidth).toInt()
            runnerOn2ndView.setLayoutParams(layoutParams)
            runnerOn2ndView.setTextColor(Color.WHITE)
            runnerOn2ndView.textSize = 14f
            runnerOn2ndView.setGravity(Gravity.CENTER)
            game.runnerOnSecond?.let {
                runnerOn2ndView.text = it.jerseyNumber.toString()
            }
            if (game.runnerOnSecond != null) {
                runnerOn2ndView.setOnClickListener({
                    runnerSelectedListener?.invoke(runnerOn2ndView, game.runnerOnSecond!!)
                })
            }
            addView(runnerOn2ndView)


            val runnerOn3rdView = AppCompatTextView(context)
            layoutParams = FrameLayout.LayoutParams((backToBackWidth * 2f).toInt(), (backToBackWidth * 2f).toInt())
            layoutParams.topMargin = (height / 2f - backToBackWidth).toInt()
            layoutParams.leftMargin = 0
            runnerOn3rdView.setLayoutParams(layoutParams)
            runnerOn3rdView.setTextColor(Color.WHITE)
            runnerOn3rdView.textSize = 14f
            runnerOn3rdView.setGravity(Gravity.CENTER)
            game.runnerOnThird?.let {
                runnerOn3rdView.text = it.jerseyNumber.toString()
            }
            if (game.runnerOnThird != null) {
                runnerOn3rdView.setOnClickListener({
                    runnerSelectedListener?.invoke(runnerOn3rdView, game.runnerOnThird!!)
                })
            }
            addView(runnerOn3rdView)
        }
    }

    /**
     * Converts density-independent pixels to screen pixels for the current display.
     */
    private fun toPixel(value: Float): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Diamond outline
        linePath.reset()
        // The vertices sit at the midpoints of the view's edges, so the diamond fills the view
        // whatever its aspect ratio.
        linePath.moveTo(0f, height / 2f)
        linePath.lineTo(width / 2f, 0f)
        linePath.lineTo(width.toFloat(), height / 2f)
        linePath.lineTo(width / 2f, height.toFloat())
        linePath.lineTo(0f, height / 2f)
        canvas.drawPath(linePath, outlinePaint);

        // Inner edges of second, first and third base
        val backToBackWidth = width / 2f * 0.4f
        linePath.reset()
        // For the 200×200 example, this V runs (60, 40) → (100, 80) → (140, 40), tracing the lower
        // edges of second base.
        linePath.moveTo(width / 2f - backToBackWidth, backToBackWidth)
        linePath.lineTo(width / 2f, backToBackWidth * 2f)
        linePath.lineTo(width / 2f + backToBackWidth, backToBackWidth)
        canvas.drawPath(linePath, outlinePaint);

        linePath.reset()
        linePath.moveTo(width - backToBackWidth, height / 2f - backToBackWidth)
        linePath.lineTo(width - backToBackWidth * 2f, height / 2f)
        linePath.lineTo(width - backToBackWidth, height / 2f + backToBackWidth)
        canvas.drawPath(linePath, outlinePaint);

        linePath.reset()
        linePath.moveTo(backToBackWidth, height / 2f - backToBackWidth)
        linePath.lineTo(backToBackWidth * 2f, height / 2f)
        linePath.lineTo(backToBackWidth, height / 2f + backToBackWidth)
        canvas.drawPath(linePath, outlinePaint);

        linePath.reset()

        // Fill the occupied bases
        if (runnersOnBase?.contains('1') == true) {
            // Closes the base's inner V with the diamond corner, and the FILL paint fills the open
            // path as if it were closed. For a 200×200 view this gives (160, 60), (120, 100),
            // (160, 140), (200, 100).
            linePath.moveTo(width - backToBackWidth, height / 2f - backToBackWidth)
            linePath.lineTo(width - backToBackWidth * 2f, height / 2f)
            linePath.lineTo(width - backToBackWidth, height / 2f + backToBackWidth)
            linePath.lineTo(width.toFloat(), height / 2f)
            canvas.drawPath(linePath, fillPaint)
        }

        if (runnersOnBase?.contains('2') == true) {
            linePath.moveTo(width / 2f - backToBackWidth, backToBackWidth)
            linePath.lineTo(width / 2f, backToBackWidth * 2f)
            linePath.lineTo(width / 2f + backToBackWidth, backToBackWidth)
            linePath.lineTo(width / 2f, 0f)
            canvas.drawPath(linePath, fillPaint)
        }

        if (runnersOnBase?.contains('3') == true) {
            linePath.moveTo(backToBackWidth, height / 2f - backToBackWidth)
            linePath.lineTo(backToBackWidth * 2f, height / 2f)
            linePath.lineTo(backToBackWidth, height / 2f + backToBackWidth)
            linePath.lineTo(0f, height / 2f)
            canvas.drawPath(linePath, fillPaint)
        }
    }
}
