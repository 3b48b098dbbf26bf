/*
 * Draws a pitch-location chart: a solid rectangle split into a 3x3 dashed grid, with one round
 * colored badge per pitch placed as a child view. setPitches stores the list and clears existing
 * badges. Placement is deferred with post, so displayPitches reads the current width and height
 * when it runs. onDraw recomputes the grid from the view size on every pass, independently of the
 * badges. Each badge's color comes from the pitch result string, and it carries the pitch number
 * as centered white text when one is present.
 */
package dalvilin.sports.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.material.card.MaterialCardView
import kotlin.math.max
import kotlin.math.min
import dalvilin.sports.R
import dalvilin.sportsdata.model.BaseballGamePitch
import dalvilin.sportslib.utils.UIUtils

class BaseballPitchesView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

  /**
   * Badge size, converted from dp once at construction. 20dp at density 3 gives 60px.
   */
  private val kPitchDiameter = toPixel(20f)
  /**
   * Total horizontal inset as a fraction of width, split equally between the two sides. A 400px
   * width leaves 80px on each side.
   */
  private val kMarginXPct = 0.40f
  /**
   * Total vertical inset as a fraction of height, split the same way as the horizontal one.
   */
  private val kMarginYPct = 0.35f
  private val outlinePaint: Paint
  private val gridPaint: Paint
  /**
   * Reused by every onDraw call, so it must be reset before each rebuild.
   */
  private val gridLinePath: Path = Path()
  private var pitches: List<BaseballGamePitch>? = null

  init {
    outlinePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    outlinePaint.color = UIUtils.getAttributeColor(context, R.attr.primaryTextColor)
    outlinePaint.style = Paint.Style.STROKE
    outlinePaint.strokeWidth = toPixel(1f)

    gridPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    gridPaint.color = UIUtils.getAttributeColor(context, R.attr.secondaryTextColor)
    gridPaint.style = Paint.Style.STROKE
    gridPaint.strokeWidth = toPixel(0.5f)
    gridPaint.pathEffect = DashPathEffect(floatArrayOf(toPixel(10f), toPixel(5f)), 0f)
  }
  
  /**
   * Old badges are removed at once and again inside the posted block. Several queued posts all
   * read the latest list, and the second clear stops them from stacking duplicate badges.
   */
  fun setPitches(pitches: List<BaseballGamePitch>?) {
    this.pitches = pitches
    removeAllViews()
    
    post {
      removeAllViews()
      displayPitches()
    }
  }
  
  private fun displayPitches() {
    pitches?.let {
      for (pitch in it) {
        // Results not listed below, including any unexpected spelling, fall back to the secondary
        // text color.
        val color = pitch.result.let {
          when (it) {
            "Ball"   -> UIUtils.getAttributeColor(context, R.attr.greenTextColor)
            "Strike" -> UIUtils.getAttributeColor(context, R.attr.redTextColor)
            "Foul"   -> UIUtils.getAttributeColor(context, R.attr.redTextColor)
            "In Play"-> UIUtils.getAttributeColor(context, R.attr.blueTextColor)
            else -> UIUtils.getAttributeColor(context, R.attr.secondaryTextColor)
          }
        }
  
        pitch.run {
          val x = locationX
          val y = locationY
          if (x != null && y != null) {
            
            // Maps x from -1..1 onto 0..width around the center, subtracts the radius, then clamps
            // the badge inside the view. With width 300, diameter 60 and x 0.5: 150+75-30=195.
            // With x 1.2 the result is 300, clamped to 240.
            val left = min(max(width / 2 + x/2f * width - kPitchDiameter / 2f, 0f), width - kPitchDiameter)
            // Same mapping for y, so positive values move the badge downward.
            val top = min(max(height / 2 + y/2f * height - kPitchDiameter / 2f, 0f), height - kPitchDiameter)
            
            val cardView = MaterialCardView(context).apply {
              setCardBackgroundColor(color)
              cardElevation = 0f
              radius = kPitchDiameter / 2f
              // The margins position the square badge within the FrameLayout; its width and height
              // are fixed to the diameter.
              layoutParams = LayoutParams(kPitchDiameter.toInt(), kPitchDiameter.toInt()).apply {
                leftMargin = left.toInt()
                topMargin = top.toInt()
              }
            }

            // Pitches without a number get an unlabeled badge.
            pitchNumber?.let { number ->
              val textView = TextView(context).apply {
                gravity = Gravity.CENTER
                textSize = 12f
                setTextColor(Color.WHITE)
                this.text = number.toString()
              }
              cardView.addView(textView)
            }
  
            addView(cardView)
          }
        }
      }
    }
  }
  
  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    
    gridLinePath.reset()
    
    // Traces the inset rectangle clockwise back to its start. With width 400 and a 0.40 margin,
    // the edges sit at x=80 and x=320.
    gridLinePath.moveTo(width * kMarginXPct / 2f, height * kMarginYPct / 2f)
    gridLinePath.lineTo(width - width * kMarginXPct / 2f, height * kMarginYPct / 2f)
    gridLinePath.lineTo(width - width * kMarginXPct / 2f, height - height * kMarginYPct / 2f)
    gridLinePath.lineTo(width * kMarginXPct / 2f, height - height * kMarginYPct / 2f)
    gridLinePath.lineTo(width * kMarginXPct / 2f, height * kMarginYPct / 2f)
    
    canvas.drawPath(gridLinePath, outlinePaint)

    // Interior size used to place the thirds. A width of 400 gives 240, so the vertical lines fall
    // at 160 and 240.
    val gridWidth = width * (1f - kMarginXPct)
    val gridHeight = height * (1f - kMarginYPct)

    canvas.drawLine(
      width * kMarginXPct / 2f,
      height * kMarginYPct / 2f + gridHeight / 3f,
      width - width * kMarginXPct / 2f,
      height * kMarginYPct / 2f + gridHeight / 3f,
      gridPaint)

    canvas.drawLine(
      width * kMarginXPct / 2f,
      height * kMarginYPct / 2f + gridHeight * 2f/3f,
      width - width * kMarginXPct / 2f,
      height * kMarginYPct / 2f + gridHeight * 2f/3f,
      gridPaint)

    canvas.drawLine(
      width * kMarginXPct / 2f + gridWidth / 3f,
      height * kMarginYPct / 2f,
      width * kMarginXPct / 2f + gridWidth / 3f,
      height - height * kMarginYPct / 2f,
      gridPaint)

    canvas.drawLine(
      width * kMarginXPct / 2f + gridWidth * 2f / 3f,
      height * kMarginYPct / 2f,
      width * kMarginXPct / 2f + gridWidth * 2f / 3f,
      height - height * kMarginYPct / 2f,
      gridPaint)
  }
  
  /**
   * Converts dp to pixels using the display density.
   */
  private fun toPixel(dp: Float): Float {
    val r = resources
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.displayMetrics)
  }
}
