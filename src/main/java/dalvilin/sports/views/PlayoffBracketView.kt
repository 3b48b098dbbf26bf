/*
 * Draws a playoff bracket inside a FrameLayout. onDraw strokes the connecting lines onto the
 * canvas, while child TextViews, ImageViews and Buttons, positioned by absolute margins, show
 * seeds, team names, logos, wins or scores, and game details. setPlayoffSeries drives everything:
 * it stores the league id, picks a dimension set, sizes the view, rebuilds the children and
 * invalidates so onDraw rebuilds the lines. Line geometry and child positions are computed
 * separately from the same section width, height and spacing fields, so changing a formula on one
 * side without the other moves labels off their lines. The league id selects 4, 8 or 16
 * first-round sections per side; leagues 5 and 10 also get a First Four row, a header and region
 * captions.
 */
package dalvilin.sports.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import java.text.SimpleDateFormat
import java.util.Locale
import dalvilin.sports.R
import dalvilin.sports.extensions.convertToString
import dalvilin.sports.utilities.SportsUIUtils
import dalvilin.sportsdata.model.League
import dalvilin.sportsdata.model.PlayoffSerie
import dalvilin.sportsdata.model.PlayoffSettings
import dalvilin.sportsdata.utilities.Functions
import dalvilin.sportslib.common.ui.adapters.base.BaseItemClickListener
import dalvilin.sportslib.utils.UIUtils

class PlayoffBracketView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Receives the PlayoffSerie behind whichever details button is tapped; while null, taps do
     * nothing. It can be assigned before or after setPlayoffSeries because each click lambda reads
     * it at tap time.
     */
    var seriesClickListener: BaseItemClickListener<PlayoffSerie>? = null

    /**
     * Both paints are created once in init with the theme's secondary text color: 2dp strokes for
     * the bracket and 1dp for the header rule.
     */
    private val bracketLinePaint: Paint
    private val headerLinePaint: Paint
    /**
     * The paths are fields reused on every frame so onDraw does not allocate. bracketLinePath is
     * reset at the start of each draw; headerLinePath is reset only inside the leagues 5/10 branch
     * that uses it.
     */
    private val bracketLinePath = Path()
    private val headerLinePath = Path()

    /**
     * Set by setPlayoffSeries and read by onDraw, by the label layout and by the logo lookup, so
     * it must be assigned before any of them runs. At its initial 0 the default four-section
     * layout applies.
     */
    private var leagueId = 0
    /**
     * Geometry in pixels, converted from dp by toPixel in setPlayoffSeries. sectionLineWidth is
     * the horizontal length of one round's column. sectionLineHeight is the vertical distance
     * between a first-round section's two team lines, and sectionSpacingY is the gap between
     * sections. Everything stays 0 until setPlayoffSeries runs, so a draw before that reduces
     * every segment to zero length at the origin.
     */
    private var sectionLineWidth = 0f
    private var sectionLineHeight = 0f
    private var sectionSpacingY = 0f
    private var bracketMarginX = 0f
    private var bracketMarginTop = 0f
    private var bracketMarginBottom = 0f
    private var finalSpacingX = 0f
    /**
     * regionMarginX through firstRoundLabelMarginBottom are assigned only in the leagues 5/10
     * branch of setPlayoffSeries. For other leagues they keep whatever an earlier call left, or 0.
     */
    private var regionMarginX = 0f
    private var headerMarginTop = 0f
    private var headerHeight = 0f
    private var firstRoundMarginBottom = 0f
    private var firstRoundSpacingX = 0f
    private var firstRoundLabelMarginBottom = 0f
    /**
     * Common height of the seed, name and value labels. Each label sits directly on top of its
     * line, so its topMargin is the line's y minus this value.
     */
    private var teamLabelHeight = 0f

    init {
        // A FrameLayout, like other ViewGroups, skips onDraw by default. Clearing the
        // will-not-draw flag lets the bracket lines render behind the child views.
        setWillNotDraw(false)

        bracketLinePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ContextCompat.getColor(context, UIUtils.getResourceByAttribute(context, R.attr.secondaryTextColor))
            style = Paint.Style.STROKE
            strokeWidth = toPixel(2f)
        }

        headerLinePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ContextCompat.getColor(context, UIUtils.getResourceByAttribute(context, R.attr.secondaryTextColor))
            style = Paint.Style.STROKE
            strokeWidth = toPixel(1f)
        }
    }

    /**
     * Rebuilds the whole bracket as one path per frame and strokes it once at the end. A
     * first-round section is an open bracket: top line, vertical edge, bottom line, with no edge
     * on the outer side. Each later round joins the midpoints of two earlier brackets, and the
     * right half repeats the same shapes mirrored from rightX. The y formulas match those in
     * displayPlayoffSeries, so team labels land just above these lines.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Setup paths for drawing solid lines
        // Leagues 5 and 10 use a 16-section bracket per side, league 11 an 8-section one, all others 4 sections
        bracketLinePath.reset()

        // Add Round 1 paths
        for (i in 0..3) {
            // League 1 draws only the sections with i = 1 and 3, and league 2 leaves out i = 0.
            // The same test is repeated for the right half so both sides match.
            if (!((leagueId == 1 && i % 2 == 0) || (leagueId == 2 && i == 0))) {
                // Section i's top line sits at bracketMarginTop + i*(sectionLineHeight +
                // sectionSpacingY). With the default dp values (top 40, height 70, spacing 50),
                // section 2 spans y 280dp to 350dp, and its vertical edge is at x 40 + 150 =
                // 190dp.
                bracketLinePath.moveTo(bracketMarginX, bracketMarginTop + (sectionLineHeight + sectionSpacingY) * i)
                bracketLinePath.lineTo((bracketMarginX + sectionLineWidth), bracketMarginTop + (sectionLineHeight + sectionSpacingY) * i)
                bracketLinePath.lineTo((bracketMarginX + sectionLineWidth), bracketMarginTop + (sectionLineHeight + sectionSpacingY) * i + sectionLineHeight)
                bracketLinePath.lineTo(bracketMarginX, bracketMarginTop + (sectionLineHeight + sectionSpacingY) * i + sectionLineHeight)
            }
        }
        // These extra sections continue the same i-based spacing downward, so the view height set
        // in setPlayoffSeries has to cover 8 or 16 sections for these leagues.
        if (leagueId == 11) {
            // Remaining first-round sections of the 8-section bracket
            for (i in 4..7) {
                bracketLinePath.moveTo(bracketMarginX, bracketMarginTop + (sectionLineHeight + sectionSpacingY) * i)
                bracketLinePath.lineTo((bracketMarginX + sectionLineWidth), bracketMarginTop + (sectionLineHeight + sectionSpacingY) * i)
                bracketLinePath.lineTo((bracketMarginX + sectionLineWidth), bracketMarginTop + (sectionLineHeight + sectionSpacingY) * i + sectionLineHeight)
                bracketLinePath.lineTo(bracketMarginX, bracketMarginTop + (sectionLineHeight + sectionSpacingY) * i + sectionLineHeight)
            }
        } else if (leagueId == 5 || leagueId == 10) {
            // Remaining first-round sections of the 16-section bracket
            for (i in 4..15) {
                bracketLinePath.moveTo(bracketMarginX, bracketMarginTop + (sectionLineHeight + sectionSpacingY) * i)
                bracketLinePath.lineTo((bracketMarginX + sectionLineWidth), bracketMarginTop + (sectionLineHeight + sectionSpacingY) * i)
                bracketLinePath.lineTo((bracketMarginX + sectionLineWidth), bracketMarginTop + (sectionLineHeight + sectionSpacingY) * i + sectionLineHeight)
                bracketLinePath.lineTo(bracketMarginX, bracketMarginTop + (sectionLineHeight + sectionSpacingY) * i + sectionLineHeight)
            }
        }

        // Add Round 2 paths
        for (i in 0..1) {
            // Left side paths
            bracketLinePath.moveTo((bracketMarginX + sectionLineWidth), bracketMarginTop + (sectionLineHeight + sectionSpacingY) * i * 2 + sectionLineHeight / 2f)
            // A round-2 bracket starts at the middle of section 2i (h/2 below its top) and ends at
            // the middle of section 2i+1, which is (h+s)*2i + 1.5h + s below bracketMarginTop.
            // With h 70dp and s 50dp, the pair for i = 0 spans 35dp to 155dp below the top margin.
            bracketLinePath.lineTo((bracketMarginX + sectionLineWidth * 2), bracketMarginTop + (sectionLineHeight + sectionSpacingY) * i * 2 + sectionLineHeight / 2f)
            bracketLinePath.lineTo((bracketMarginX + sectionLineWidth * 2), bracketMarginTop + (sectionLineHeight + sectionSpacingY) * i * 2 + sectionLineHeight * 1.5f + sectionSpacingY)
            bracketLinePath.lineTo((bracketMarginX + sectionLineWidth), bracketMarginTop + (sectionLineHeight + sectionSpacingY) * i * 2 + sectionLineHeight * 1.5f + sectionSpacingY)
        }
        if (leagueId == 11) {
            // The eight-section bracket needs four round-2 brackets per side and the
            // sixteen-section one needs eight, so these loops continue i from 2 with the same
            // formula.
            for (i in 2..3) {
                // Left side paths
                bracketLinePath.moveTo((bracketMarginX + sectionLineWidth), bracketMarginTop + (sectionLineHeight + sectionSpacingY) * i * 2 + sectionLineHeight / 2f)
                bracketLinePath.lineTo((bracketMarginX + sectionLineWidth * 2), bracketMarginTop + (sectionLineHeight + sectionSpacingY) * i * 2 + sectionLineHeight / 2f)
                bracketLinePath.lineTo((bracketMarginX + sectionLineWidth * 2), bracketMarginTop + (sectionLineHeight + sectionSpacingY) * i * 2 + sectionLineHeight * 1.5f + sectionSpacingY)
                bracketLinePath.lineTo((bracketMarginX + sectionLineWidth), bracketMarginTop + (sectionLineHeight + sectionSpacingY) * i * 2 + sectionLineHeight * 1.5f + sectionSpacingY)
            }
        } else if (leagueId == 5 || leagueId == 10) {
            for (i in 2..7) {
                // Left side paths
                bracketLinePath.moveTo((bracketMarginX + sectionLineWidth), bracketMarginTop + (sectionLineHeight + sectionSpacingY) * i * 2 + sectionLineHeight / 2f)
                bracketLinePath.lineTo((bracketMarginX + sectionLineWidth * 2), bracketMarginTop + (sectionLineHeight + sectionSpacingY) * i * 2 + sectionLineHeight / 2f)
                bracketLinePath.lineTo((bracketMarginX + sectionLineWidth * 2), bracketMarginTop + (sectionLineHeight + sectionSpacingY) * i * 2 + sectionLineHeight * 1.5f + sectionSpacingY)
                bracketLinePath.lineTo((bracketMarginX + sectionLineWidth), bracketMarginTop + (sectionLineHeight + sectionSpacingY) * i * 2 + sectionLineHeight * 1.5f + sectionSpacingY)
            }
        }

        // Add next rounds paths
        bracketLinePath.moveTo((bracketMarginX + sectionLineWidth * 2), bracketMarginTop + sectionLineHeight + sectionSpacingY / 2)
        // Round 3 joins the midpoints of the first two round-2 brackets. The midpoint of h/2 ..
        // 1.5h + s is h + s/2, and the next pair's midpoint is 2(h+s) lower, at 3h + 2.5s. This
        // first round-3 bracket is drawn for every league.
        bracketLinePath.lineTo((bracketMarginX + sectionLineWidth * 3), bracketMarginTop + sectionLineHeight + sectionSpacingY / 2)
        bracketLinePath.lineTo((bracketMarginX + sectionLineWidth * 3), bracketMarginTop + sectionLineHeight * 3 + sectionSpacingY * 2.5f)
        bracketLinePath.lineTo((bracketMarginX + sectionLineWidth * 2), bracketMarginTop + sectionLineHeight * 3 + sectionSpacingY * 2.5f)

        // Each further round-3 bracket is the first one shifted down by 4(h+s), the height of four
        // first-round sections. League 11 adds one more; leagues 5/10 add three, through i = 1..3.
        if (leagueId == 11) {
            // Left side paths
            bracketLinePath.moveTo((bracketMarginX + sectionLineWidth * 2), bracketMarginTop + (sectionLineHeight + sectionSpacingY) * 4 + sectionLineHeight + sectionSpacingY / 2)
            bracketLinePath.lineTo((bracketMarginX + sectionLineWidth * 3), bracketMarginTop + (sectionLineHeight + sectionSpacingY) * 4 + sectionLineHeight + sectionSpacingY / 2)
            bracketLinePath.lineTo((bracketMarginX + sectionLineWidth * 3), bracketMarginTop + (sectionLineHeight + sectionSpacingY) * 4 + sectionLineHeight * 3 + sectionSpacingY * 2.5f)
            bracketLinePath.lineTo((bracketMarginX + sectionLineWidth * 2), bracketMarginTop + (sectionLineHeight + sectionSpacingY) * 4 + sectionLineHeight * 3 + sectionSpacingY * 2.5f)
        } else if (leagueId == 5 || leagueId == 10) {
            for (i in 1..3) {
                // Left side paths
                bracketLinePath.moveTo((bracketMarginX + sectionLineWidth * 2), bracketMarginTop + (sectionLineHeight + sectionSpacingY) * 4 * i + sectionLineHeight + sectionSpacingY / 2)
                bracketLinePath.lineTo((bracketMarginX + sectionLineWidth * 3), bracketMarginTop + (sectionLineHeight + sectionSpacingY) * 4 * i + sectionLineHeight + sectionSpacingY / 2)
                bracketLinePath.lineTo((bracketMarginX + sectionLineWidth * 3), bracketMarginTop + (sectionLineHeight + sectionSpacingY) * 4 * i + sectionLineHeight * 3 + sectionSpacingY * 2.5f)
                bracketLinePath.lineTo((bracketMarginX + sectionLineWidth * 2), bracketMarginTop + (sectionLineHeight + sectionSpacingY) * 4 * i + sectionLineHeight * 3 + sectionSpacingY * 2.5f)
            }
        }

        // Left side paths
        if (leagueId == 11) {
            // Round 4 of the eight-section bracket joins the two round-3 midpoints, 2h + 1.5s and
            // 6h + 5.5s below bracketMarginTop; the second is the first plus 4(h+s).
            bracketLinePath.moveTo((bracketMarginX + sectionLineWidth * 3), bracketMarginTop + sectionLineHeight * 2 + sectionSpacingY * 1.5f)
            bracketLinePath.lineTo((bracketMarginX + sectionLineWidth * 4), bracketMarginTop + sectionLineHeight * 2 + sectionSpacingY * 1.5f)
            bracketLinePath.lineTo((bracketMarginX + sectionLineWidth * 4), bracketMarginTop + sectionLineHeight * 6 + sectionSpacingY * 5.5f)
            bracketLinePath.lineTo((bracketMarginX + sectionLineWidth * 3), bracketMarginTop + sectionLineHeight * 6 + sectionSpacingY * 5.5f)
        } else if (leagueId == 5 || leagueId == 10) {
            for (i in 0..1) {
                // The sixteen-section bracket has two round-4 brackets per side, the second offset
                // by 8(h+s).
                bracketLinePath.moveTo((bracketMarginX + sectionLineWidth * 3), bracketMarginTop + (sectionLineHeight + sectionSpacingY) * 8 * i + sectionLineHeight * 2 + sectionSpacingY * 1.5f)
                bracketLinePath.lineTo((bracketMarginX + sectionLineWidth * 4), bracketMarginTop + (sectionLineHeight + sectionSpacingY) * 8 * i + sectionLineHeight * 2 + sectionSpacingY * 1.5f)
                bracketLinePath.lineTo((bracketMarginX + sectionLineWidth * 4), bracketMarginTop + (sectionLineHeight + sectionSpacingY) * 8 * i + sectionLineHeight * 6 + sectionSpacingY * 5.5f)
                bracketLinePath.lineTo((bracketMarginX + sectionLineWidth * 3), bracketMarginTop + (sectionLineHeight + sectionSpacingY) * 8 * i + sectionLineHeight * 6 + sectionSpacingY * 5.5f)
            }
        } else {
            // In the four-section bracket round 4 is the final, so one horizontal line runs from
            // column 3 to column 4 at the y where displayPlayoffSeries places the final's top
            // team. Default example: 40 + 105 + 50 = 195dp. Its right-side partner is drawn one
            // section lower.
            bracketLinePath.moveTo(bracketMarginX + sectionLineWidth * 3, bracketMarginTop + sectionLineHeight * 1.5f + sectionSpacingY)
            bracketLinePath.lineTo((bracketMarginX + sectionLineWidth * 4), bracketMarginTop + sectionLineHeight * 1.5f + sectionSpacingY)
        }

        if (leagueId == 11) {
            // League 11's final: the left line sits at 3h + 2.5s below the top margin, which
            // matches sectionTopY for round 5, section 1, in displayPlayoffSeries.
            bracketLinePath.moveTo((bracketMarginX + sectionLineWidth * 4), bracketMarginTop + sectionLineHeight * 3 + sectionSpacingY * 2.5f)
            bracketLinePath.lineTo((bracketMarginX + sectionLineWidth * 5), bracketMarginTop + sectionLineHeight * 3 + sectionSpacingY * 2.5f)
        } else if (leagueId == 5 || leagueId == 10) {
            // For leagues 5/10, round 5 joins the two round-4 midpoints, 4h + 3.5s and 12h +
            // 11.5s, which are 8(h+s) apart. The same two y values center the region captions in
            // displayPlayoffSettings.
            bracketLinePath.moveTo(bracketMarginX + sectionLineWidth * 4, bracketMarginTop + sectionLineHeight * 4 + sectionSpacingY * 3.5f)
            bracketLinePath.lineTo((bracketMarginX + sectionLineWidth * 5), bracketMarginTop + sectionLineHeight * 4 + sectionSpacingY * 3.5f)
            bracketLinePath.lineTo((bracketMarginX + sectionLineWidth * 5), bracketMarginTop + sectionLineHeight * 12 + sectionSpacingY * 11.5f)
            bracketLinePath.lineTo((bracketMarginX + sectionLineWidth * 4), bracketMarginTop + sectionLineHeight * 12 + sectionSpacingY * 11.5f)
        }
        if (leagueId == 5 || leagueId == 10) {
            // The championship's left line at 6h + 5.5s matches sectionTopY of round 6. Its right
            // counterpart, drawn later at 10h + 9.5s, matches sectionBottomY.
            bracketLinePath.moveTo((bracketMarginX + sectionLineWidth * 5), bracketMarginTop + sectionLineHeight * 6 + sectionSpacingY * 5.5f)
            bracketLinePath.lineTo((bracketMarginX + sectionLineWidth * 6), bracketMarginTop + sectionLineHeight * 6 + sectionSpacingY * 5.5f)
        }

        // Right side paths
        // The right side is mirrored from the far edge of the bracket
        var rightX: Float
        // rightX is the outer right edge of the bracket. It equals the width set in
        // setPlayoffSeries minus bracketMarginX, so every right-side x subtracts whole columns
        // from it. Default example: 40 + 150*7 + 20 = 1110dp in a 1150dp-wide view.
        if (leagueId == 5 || leagueId == 10) {
            rightX = bracketMarginX + sectionLineWidth * 11 + finalSpacingX
        } else if (leagueId == 11) {
            rightX = bracketMarginX + sectionLineWidth * 9 + finalSpacingX
        } else {
            rightX = bracketMarginX + sectionLineWidth * 7 + finalSpacingX
        }

        // Add Round 1 paths
        for (i in 0..3) {
            // Same skip rule as the left half, so both sides leave out the same sections.
            if (!((leagueId == 1 && i % 2 == 0) || (leagueId == 2 && i == 0))) {
                // Right-side shapes open toward the center: they start at rightX and step left by
                // sectionLineWidth, mirroring the left side's steps to the right.
                bracketLinePath.moveTo(rightX, bracketMarginTop + (sectionLineHeight + sectionSpacingY) * i)
                bracketLinePath.lineTo(rightX - sectionLineWidth, bracketMarginTop + (sectionLineHeight + sectionSpacingY) * i)
                bracketLinePath.lineTo(rightX - sectionLineWidth, bracketMarginTop + (sectionLineHeight + sectionSpacingY) * i + sectionLineHeight)
                bracketLinePath.lineTo(rightX, bracketMarginTop + (sectionLineHeight + sectionSpacingY) * i + sectionLineHeight)
            }
        }
        if (leagueId == 11) {
            for (i in 4..7) {
                bracketLinePath.moveTo(rightX, bracketMarginTop + (sectionLineHeight + sectionSpacingY) * i)
                bracketLinePath.lineTo((rightX - sectionLineWidth), bracketMarginTop + (sectionLineHeight + sectionSpacingY) * i)
                bracketLinePath.lineTo((rightX - sectionLineWidth), bracketMarginTop + (sectionLineHeight + sectionSpacingY) * i + sectionLineHeight)
                bracketLinePath.lineTo(rightX, bracketMarginTop + (sectionLineHeight + sectionSpacingY) * i + sectionLineHeight)
            }
        } else if (leagueId == 5 || leagueId == 10) {
            for (i in 4..15) {
                bracketLinePath.moveTo(rightX, bracketMarginTop + (sectionLineHeight + sectionSpacingY) * i)
                bracketLinePath.lineTo((rightX - sectionLineWidth), bracketMarginTop + (sectionLineHeight + sectionSpacingY) * i)
                bracketLinePath.lineTo((rightX - sectionLineWidth), bracketMarginTop + (sectionLineHeight + sectionSpacingY) * i + sectionLineHeight)
                bracketLinePath.lineTo(rightX, bracketMarginTop + (sectionLineHeight + sectionSpacingY) * i + sectionLineHeight)
            }
        }

        // Add Round 2 paths
        for (i in 0..1) {
            // Right side paths
            bracketLinePath.moveTo((rightX - sectionLineWidth), bracketMarginTop + (sectionLineHeight + sectionSpacingY) * i * 2 + sectionLineHeight / 2f)
            // Round-2 brackets on the right use the same y formula as on the left; only the x
            // values run from rightX - w to rightX - 2w.
            bracketLinePath.lineTo((rightX - sectionLineWidth * 2), bracketMarginTop + (sectionLineHeight + sectionSpacingY) * i * 2 + sectionLineHeight / 2f)
            bracketLinePath.lineTo((rightX - sectionLineWidth * 2), bracketMarginTop + (sectionLineHeight + sectionSpacingY) * i * 2 + sectionLineHeight * 1.5f + sectionSpacingY)
            bracketLinePath.lineTo((rightX - sectionLineWidth), bracketMarginTop + (sectionLineHeight + sectionSpacingY) * i * 2 + sectionLineHeight * 1.5f + sectionSpacingY)
        }
        if (leagueId == 11) {
            for (i in 2..3) {
                // Right side paths
                bracketLinePath.moveTo((rightX - sectionLineWidth), bracketMarginTop + (sectionLineHeight + sectionSpacingY) * i * 2 + sectionLineHeight / 2f)
                bracketLinePath.lineTo((rightX - sectionLineWidth * 2), bracketMarginTop + (sectionLineHeight + sectionSpacingY) * i * 2 + sectionLineHeight / 2f)
                bracketLinePath.lineTo((rightX - sectionLineWidth * 2), bracketMarginTop + (sectionLineHeight + sectionSpacingY) * i * 2 + sectionLineHeight * 1.5f + sectionSpacingY)
                bracketLinePath.lineTo((rightX - sectionLineWidth), bracketMarginTop + (sectionLineHeight + sectionSpacingY) * i * 2 + sectionLineHeight * 1.5f + sectionSpacingY)
            }
        } else if (leagueId == 5 || leagueId == 10) {
            for (i in 2..7) {
                // Right side paths
                bracketLinePath.moveTo((rightX - sectionLineWidth), bracketMarginTop + (sectionLineHeight + sectionSpacingY) * i * 2 + sectionLineHeight / 2f)
                bracketLinePath.lineTo((rightX - sectionLineWidth * 2), bracketMarginTop + (sectionLineHeight + sectionSpacingY) * i * 2 + sectionLineHeight / 2f)
                bracketLinePath.lineTo((rightX - sectionLineWidth * 2), bracketMarginTop + (sectionLineHeight + sectionSpacingY) * i * 2 + sectionLineHeight * 1.5f + sectionSpacingY)
                bracketLinePath.lineTo((rightX - sectionLineWidth), bracketMarginTop + (sectionLineHeight + sectionSpacingY) * i * 2 + sectionLineHeight * 1.5f + sectionSpacingY)
            }
        }

        // Add next rounds paths
        bracketLinePath.moveTo((rightX - sectionLineWidth * 2), bracketMarginTop + sectionLineHeight + sectionSpacingY / 2)
        // First right-side round-3 bracket, between columns rightX - 2w and rightX - 3w, at the
        // same heights as its left twin.
        bracketLinePath.lineTo((rightX - sectionLineWidth * 3), bracketMarginTop + sectionLineHeight + sectionSpacingY / 2)
        bracketLinePath.lineTo((rightX - sectionLineWidth * 3), bracketMarginTop + sectionLineHeight * 3 + sectionSpacingY * 2.5f)
        bracketLinePath.lineTo((rightX - sectionLineWidth * 2), bracketMarginTop + sectionLineHeight * 3 + sectionSpacingY * 2.5f)

        // Extra right-side round-3 brackets for the larger layouts, offset by 4(h+s) each, as on
        // the left.
        if (leagueId == 11) {
            // Right side paths
            bracketLinePath.moveTo((rightX - sectionLineWidth * 2), bracketMarginTop + (sectionLineHeight + sectionSpacingY) * 4 + sectionLineHeight + sectionSpacingY / 2)
            bracketLinePath.lineTo((rightX - sectionLineWidth * 3), bracketMarginTop + (sectionLineHeight + sectionSpacingY) * 4 + sectionLineHeight + sectionSpacingY / 2)
            bracketLinePath.lineTo((rightX - sectionLineWidth * 3), bracketMarginTop + (sectionLineHeight + sectionSpacingY) * 4 + sectionLineHeight * 3 + sectionSpacingY * 2.5f)
            bracketLinePath.lineTo((rightX - sectionLineWidth * 2), bracketMarginTop + (sectionLineHeight + sectionSpacingY) * 4 + sectionLineHeight * 3 + sectionSpacingY * 2.5f)
        } else if (leagueId == 5 || leagueId == 10) {
            for (i in 1..3) {
                // Right side paths
                bracketLinePath.moveTo((rightX - sectionLineWidth * 2), bracketMarginTop + (sectionLineHeight + sectionSpacingY) * 4 * i + sectionLineHeight + sectionSpacingY / 2)
                bracketLinePath.lineTo((rightX - sectionLineWidth * 3), bracketMarginTop + (sectionLineHeight + sectionSpacingY) * 4 * i + sectionLineHeight + sectionSpacingY / 2)
                bracketLinePath.lineTo((rightX - sectionLineWidth * 3), bracketMarginTop + (sectionLineHeight + sectionSpacingY) * 4 * i + sectionLineHeight * 3 + sectionSpacingY * 2.5f)
                bracketLinePath.lineTo((rightX - sectionLineWidth * 2), bracketMarginTop + (sectionLineHeight + sectionSpacingY) * 4 * i + sectionLineHeight * 3 + sectionSpacingY * 2.5f)
            }
        }

        //right side paths
        if (leagueId == 11) {
            // Right-side round-4 brackets mirror the left ones between rightX - 3w and rightX -
            // 4w.
            bracketLinePath.moveTo((rightX - sectionLineWidth * 3), bracketMarginTop + sectionLineHeight * 2 + sectionSpacingY * 1.5f)
            bracketLinePath.lineTo((rightX - sectionLineWidth * 4), bracketMarginTop + sectionLineHeight * 2 + sectionSpacingY * 1.5f)
            bracketLinePath.lineTo((rightX - sectionLineWidth * 4), bracketMarginTop + sectionLineHeight * 6 + sectionSpacingY * 5.5f)
            bracketLinePath.lineTo((rightX - sectionLineWidth * 3), bracketMarginTop + sectionLineHeight * 6 + sectionSpacingY * 5.5f)
        } else if (leagueId == 5 || leagueId == 10) {
            for (i in 0..1) {
                // Right side paths
                bracketLinePath.moveTo((rightX - sectionLineWidth * 3), bracketMarginTop + (sectionLineHeight + sectionSpacingY) * 8 * i + sectionLineHeight * 2 + sectionSpacingY * 1.5f)
                bracketLinePath.lineTo((rightX - sectionLineWidth * 4), bracketMarginTop + (sectionLineHeight + sectionSpacingY) * 8 * i + sectionLineHeight * 2 + sectionSpacingY * 1.5f)
                bracketLinePath.lineTo((rightX - sectionLineWidth * 4), bracketMarginTop + (sectionLineHeight + sectionSpacingY) * 8 * i + sectionLineHeight * 6 + sectionSpacingY * 5.5f)
                bracketLinePath.lineTo((rightX - sectionLineWidth * 3), bracketMarginTop + (sectionLineHeight + sectionSpacingY) * 8 * i + sectionLineHeight * 6 + sectionSpacingY * 5.5f)
            }
        } else {
            // The four-section final's right line is one section lower than the left one: 2.5h +
            // 2s against 1.5h + s. That is the final's sectionBottomY, where the bottom team is
            // labeled from the right.
            bracketLinePath.moveTo(rightX - sectionLineWidth * 3, bracketMarginTop + sectionLineHeight * 2.5f + sectionSpacingY * 2)
            bracketLinePath.lineTo((rightX - sectionLineWidth * 4), bracketMarginTop + sectionLineHeight * 2.5f + sectionSpacingY * 2)
        }

        if (leagueId == 11) {
            // League 11's final right line is two sections below the left one (5h + 4.5s against
            // 3h + 2.5s). It matches sectionBottomY for round 5, section 1.
            bracketLinePath.moveTo((rightX - sectionLineWidth * 4), bracketMarginTop + sectionLineHeight * 5 + sectionSpacingY * 4.5f)
            bracketLinePath.lineTo((rightX - sectionLineWidth * 5), bracketMarginTop + sectionLineHeight * 5 + sectionSpacingY * 4.5f)
        } else if (leagueId == 5 || leagueId == 10) {
            // Right-side round-5 bracket for leagues 5/10, at the same two heights as the left
            // one.
            bracketLinePath.moveTo(rightX - sectionLineWidth * 4, bracketMarginTop + sectionLineHeight * 4 + sectionSpacingY * 3.5f)
            bracketLinePath.lineTo((rightX - sectionLineWidth * 5), bracketMarginTop + sectionLineHeight * 4 + sectionSpacingY * 3.5f)
            bracketLinePath.lineTo((rightX - sectionLineWidth * 5), bracketMarginTop + sectionLineHeight * 12 + sectionSpacingY * 11.5f)
            bracketLinePath.lineTo((rightX - sectionLineWidth * 4), bracketMarginTop + sectionLineHeight * 12 + sectionSpacingY * 11.5f)
        }

        if (leagueId == 5 || leagueId == 10) {
            // The championship's right line at 10h + 9.5s, matching round 6's sectionBottomY.
            bracketLinePath.moveTo((rightX - sectionLineWidth * 5), bracketMarginTop + sectionLineHeight * 10 + sectionSpacingY * 9.5f)
            bracketLinePath.lineTo((rightX - sectionLineWidth * 6), bracketMarginTop + sectionLineHeight * 10 + sectionSpacingY * 9.5f)
        }

        // Draw the third place match line(s)
        if (leagueId == 11) {
            // League 11's third-place row lies at 7h + 7s below the top margin, the height of the
            // eighth section's top line, but in columns 3.5 to 4.5 on each side, clear of the
            // first-round lines. The caption added in displayPlayoffSeries sits above it.
            val top = bracketMarginTop + sectionLineHeight * 7 + sectionSpacingY * 7
            bracketLinePath.moveTo(bracketMarginX + sectionLineWidth * 3.5f, top)
            bracketLinePath.lineTo(bracketMarginX + sectionLineWidth * 4.5f, top)

            bracketLinePath.moveTo(rightX - sectionLineWidth * 3.5f, top)
            bracketLinePath.lineTo(rightX - sectionLineWidth * 4.5f, top)
        } else if (leagueId == 76) {
            // For league 76 the line sits at the bottom of the fourth section (4h + 3s), raised by
            // 10. That 10 is raw pixels, not passed through toPixel, and displayPlayoffSeries uses
            // the same expression for the third-place row so the labels meet this line. It spans
            // columns 2.5 to 3.5 on each side.
            val top = bracketMarginTop + sectionLineHeight * 4 + sectionSpacingY * 3 - 10
            bracketLinePath.moveTo(bracketMarginX + sectionLineWidth * 2.5f, top)
            bracketLinePath.lineTo(bracketMarginX + sectionLineWidth * 3.5f, top)

            bracketLinePath.moveTo(rightX - sectionLineWidth * 2.5f, top)
            bracketLinePath.lineTo(rightX - sectionLineWidth * 3.5f, top)
        }

        if (leagueId == 5 || leagueId == 10) {
            // Draw the line for the header
            headerLinePath.reset()
            // The header rule lies 10dp below the two-row header block and spans the width between
            // the side margins. Example with leagues 5/10 sizes: y = 30 + 60 + 10 = 100dp.
            headerLinePath.moveTo(bracketMarginX, headerMarginTop + headerHeight + toPixel(10f))
            headerLinePath.lineTo(width - bracketMarginX, headerMarginTop + headerHeight + toPixel(10f))
            // The header line is drawn immediately with the thinner header paint, before the
            // bracket path is stroked.
            canvas.drawPath(headerLinePath, headerLinePaint)

            // Draw lines for first round
            bracketLinePath.moveTo(width / 2 - sectionLineWidth * 2 - firstRoundSpacingX * 1.5f, height - firstRoundMarginBottom - sectionLineHeight)
            // The four First Four brackets form a row centered on the view. Each is
            // sectionLineWidth wide with firstRoundSpacingX between them, so the first starts 2w +
            // 1.5f left of center. With w 200dp and f 100dp the row is 1100dp wide. Each opens to
            // the right like a left-side section, and the row's bottom line is
            // firstRoundMarginBottom above the view's bottom.
            bracketLinePath.lineTo(width / 2 - sectionLineWidth - firstRoundSpacingX * 1.5f, height - firstRoundMarginBottom - sectionLineHeight)
            bracketLinePath.lineTo(width / 2 - sectionLineWidth - firstRoundSpacingX * 1.5f, height - firstRoundMarginBottom)
            bracketLinePath.lineTo(width / 2 - sectionLineWidth * 2 - firstRoundSpacingX * 1.5f, height - firstRoundMarginBottom)

            bracketLinePath.moveTo(width / 2 - sectionLineWidth - firstRoundSpacingX / 2, height - firstRoundMarginBottom - sectionLineHeight)
            bracketLinePath.lineTo(width / 2 - firstRoundSpacingX / 2, height - firstRoundMarginBottom - sectionLineHeight)
            bracketLinePath.lineTo(width / 2 - firstRoundSpacingX / 2, height - firstRoundMarginBottom)
            bracketLinePath.lineTo(width / 2 - sectionLineWidth - firstRoundSpacingX / 2, height - firstRoundMarginBottom)

            bracketLinePath.moveTo(width / 2 + firstRoundSpacingX / 2, height - firstRoundMarginBottom - sectionLineHeight)
            bracketLinePath.lineTo(width / 2 + sectionLineWidth + firstRoundSpacingX / 2, height - firstRoundMarginBottom - sectionLineHeight)
            bracketLinePath.lineTo(width / 2 + sectionLineWidth + firstRoundSpacingX / 2, height - firstRoundMarginBottom)
            bracketLinePath.lineTo(width / 2 + firstRoundSpacingX / 2, height - firstRoundMarginBottom)

            bracketLinePath.moveTo(width / 2 + sectionLineWidth + firstRoundSpacingX * 1.5f, height - firstRoundMarginBottom - sectionLineHeight)
            bracketLinePath.lineTo(width / 2 + sectionLineWidth * 2 + firstRoundSpacingX * 1.5f, height - firstRoundMarginBottom - sectionLineHeight)
            bracketLinePath.lineTo(width / 2 + sectionLineWidth * 2 + firstRoundSpacingX * 1.5f, height - firstRoundMarginBottom)
            bracketLinePath.lineTo(width / 2 + sectionLineWidth + firstRoundSpacingX * 1.5f, height - firstRoundMarginBottom)
        }

        // Draw solid lines for bracket
        canvas.drawPath(bracketLinePath, bracketLinePaint)
    }

    /**
     * Rebuilds the bracket in a fixed order: store leagueId, set the dp-derived dimensions, resize
     * via new LayoutParams, remove old children, add series views and, for leagues 5/10, settings
     * headers, then invalidate. displayPlayoffSeries and displayPlayoffSettings read
     * layoutParams.width and height, so the resize has to come first. The playoffSettings argument
     * is ignored for other leagues.
     */
    fun setPlayoffSeries(playoffSeries: List<PlayoffSerie>, playoffSettings: PlayoffSettings?, leagueId: Int) {
        this.leagueId = leagueId

        // The label height is the same for every league, so it is set outside the branch.
        teamLabelHeight = toPixel(26f)

        // Leagues 5/10 get wider columns, larger margins and the header, region and First Four
        // dimensions. All other leagues share the smaller set, which leaves those extra fields as
        // they were.
        if (leagueId == 5 || leagueId == 10) {
            sectionLineWidth = toPixel(200f)
            sectionLineHeight = toPixel(60f)
            sectionSpacingY = toPixel(50f)
            bracketMarginX = toPixel(140f)
            bracketMarginTop = toPixel(200f)
            bracketMarginBottom = toPixel(180f)
            finalSpacingX = toPixel(80f)
            regionMarginX = toPixel(20f)
            headerMarginTop = toPixel(30f)
            headerHeight = toPixel(60f)
            firstRoundMarginBottom = toPixel(40f)
            firstRoundSpacingX = toPixel(100f)
            firstRoundLabelMarginBottom = toPixel(40f)
        } else {
            sectionLineWidth = toPixel(150f)
            sectionLineHeight = toPixel(70f)
            sectionSpacingY = toPixel(50f)
            bracketMarginX = toPixel(40f)
            bracketMarginTop = toPixel(40f)
            bracketMarginBottom = toPixel(40f)
            finalSpacingX = toPixel(20f)
        }

        // Set dimensions of frame layout container
        var width: Int
        val height: Int
        // Width covers both side margins, N columns (11, 9 or 7) and the final gap, so it equals
        // rightX + bracketMarginX. Height covers one side's sections plus the gaps between them.
        // Default example: 80 + 1050 + 20 = 1150dp by 40 + 40 + 280 + 150 = 510dp. For leagues
        // 5/10: 280 + 2200 + 80 = 2560dp by 200 + 180 + 960 + 750 = 2090dp, with the First Four
        // row inside the 180dp bottom margin.
        if (leagueId == 5 || leagueId == 10) {
            width = (bracketMarginX * 2 + sectionLineWidth * 11 + finalSpacingX).toInt()
            height = (bracketMarginTop + bracketMarginBottom + sectionLineHeight * 16 + sectionSpacingY * 15).toInt()
        } else if (leagueId == 11) {
            width = (bracketMarginX * 2 + sectionLineWidth * 9 + finalSpacingX).toInt()
            height = (bracketMarginTop + bracketMarginBottom + sectionLineHeight * 8 + sectionSpacingY * 7).toInt()
        } else {
            width = (bracketMarginX * 2 + sectionLineWidth * 7 + finalSpacingX).toInt()
            height = (bracketMarginTop + bracketMarginBottom + sectionLineHeight * 4 + sectionSpacingY * 3).toInt()
        }
        // Assigning layoutParams requests a new layout at these fixed pixel sizes. The local width
        // and height shadow View.width and View.height, which onDraw reads after layout.
        layoutParams = LayoutParams(width, height)

        // Remove all previously added labels and buttons
        removeAllViews()

        // Add display of teams and series result (if available)
        displayPlayoffSeries(playoffSeries)

        // Add display of playoff settings if supplied
        if (leagueId == 5 || leagueId == 10) {
            displayPlayoffSettings(playoffSettings)
        }

        // Only invalidate makes onDraw rebuild the paths from the new leagueId and dimensions;
        // adding child views does not redraw the lines.
        invalidate()
    }

    /**
     * Adds the child views for each serie. It first resolves where the serie's two team lines are:
     * sectionLeftX/sectionTopY for team 1, sectionBottomLeftX/sectionBottomY for team 2, and
     * sectionRight for mirrored right-side sections. It then places the seed, name, logo and value
     * labels above each line, and a details button between the two lines. An empty list adds
     * nothing except the third-place caption for leagues 11 and 76.
     */
    private fun displayPlayoffSeries(series: List<PlayoffSerie>) {
        var valueViewLabel: TextView
        var valueViewLabelParams: LayoutParams

        // Caption of the third place match
        if (leagueId == 11 || leagueId == 76) {
            val thirdPlaceLabel = TextView(context)
            // The caption is sectionLineWidth + finalSpacingX wide and 28dp tall, and both
            // placements put it above the third-place line drawn in onDraw.
            val thirdPlaceParams = LayoutParams((sectionLineWidth + finalSpacingX).toInt(), toPixel(28f).toInt())
            if (leagueId == 11) {
                thirdPlaceParams.leftMargin = (bracketMarginX + sectionLineWidth * 4).toInt()
                thirdPlaceParams.topMargin = (bracketMarginTop + sectionLineHeight * 6.5f + sectionSpacingY * 6).toInt()
            } else {
                thirdPlaceParams.leftMargin = (bracketMarginX + sectionLineWidth * 3).toInt()
                thirdPlaceParams.topMargin = (bracketMarginTop + sectionLineHeight * 3 + sectionSpacingY * 3).toInt()
            }
            thirdPlaceLabel.layoutParams = thirdPlaceParams
            thirdPlaceLabel.setTextSize(18f)
            thirdPlaceLabel.setTextColor(ContextCompat.getColor(context, SportsUIUtils.getResourceByAttribute(context, R.attr.primaryTextColor)))
            thirdPlaceLabel.setText(R.string.bracket_view_third_place_match)
            addView(thirdPlaceLabel)
        }

        for (serie in series) {
            // Top team row starts at (sectionLeftX, sectionTopY), bottom team row at (sectionBottomLeftX, sectionBottomY)
            var sectionLeftX = 0f
            var sectionTopY = 0f
            var sectionBottomY = 0f
            var sectionBottomLeftX = 0f
            var sectionRight = false
            // Width of the seed label: 36dp for sport 5 and for leagues 1 and 6, 20dp otherwise.
            // Leagues 1 and 6 are also the ones that format a seed with a subseed as "X 3", which
            // is longer than "(3)".
            val teamLabelMarginHorizontal = if (League.sportIDFromID(leagueId) == 5 || leagueId == 1 || leagueId == 6) toPixel(36f) else toPixel(20f)
            // The name label takes what is left of the line after the value box, both 2dp gaps and
            // the logo: w - 48dp, for example 102dp when sectionLineWidth is 150dp.
            val teamNameLabelMarginLeft = toPixel(2f)
            val teamNameLabelMarginRight = toPixel(2f)
            val teamImageMargin = toPixel(4f)
            val teamImageSize = toPixel(20f)
            val valueLabelWidth = toPixel(24f)
            val detailsWidth = toPixel(100f)
            val detailsHeight = toPixel(22f)

            // A null Round counts as 0, which selects the First Four placement. Leagues 5/10 shift
            // every round down by one, so their Round 1 becomes gameRound 0 and the championship
            // becomes 6. finalRound is the round whose top and bottom teams sit on opposite sides
            // of the center.
            var gameRound = serie.Round ?: 0

            var finalRound = 4
            if (leagueId == 5 || leagueId == 10) {
                gameRound = gameRound - 1
                finalRound = 6
            } else if (leagueId == 11) {
                finalRound = 5
            }

            // Each branch turns DisplaySection into line coordinates. Sections are numbered top to
            // bottom on the left first, then top to bottom on the right. For a right-side serie,
            // sectionRight is true and sectionLeftX holds the outer right end of its line rather
            // than its left end.
            when (gameRound) {
                0 -> {
                    // First Four series in a row beneath the bracket
                    sectionLeftX = (layoutParams.width / 2 + sectionLineWidth * (serie.DisplaySection - 3) + (serie.DisplaySection - 2.5) * firstRoundSpacingX).toFloat()
                    sectionTopY = layoutParams.height - firstRoundMarginBottom - sectionLineHeight
                    sectionBottomY = layoutParams.height - firstRoundMarginBottom
                    sectionBottomLeftX = sectionLeftX
                }
                1 -> {
                    if (leagueId == 5 || leagueId == 10) {
                        var startY = bracketMarginTop
                        // Sections 1 to 16 fill the left column from the top; 17 to 32 start again
                        // at the top on the right, at x = rightX. For example, section 18 lands
                        // one row down on the right. League 11 splits at 8 and the default bracket
                        // at 4 in the same way.
                        if (serie.DisplaySection <= 16) {
                            sectionLeftX = bracketMarginX
                            startY += (sectionLineHeight + sectionSpacingY) * (serie.DisplaySection - 1)
                            sectionRight = false
                        } else {
                            sectionLeftX = bracketMarginX + sectionLineWidth * 11 + finalSpacingX
                            startY += (sectionLineHeight + sectionSpacingY) * (serie.DisplaySection - 17)
                            sectionRight = true
                        }
                        sectionTopY = startY
                        sectionBottomY = startY + sectionLineHeight
                    } else if (leagueId == 11) {
                        var startY = bracketMarginTop
                        if (serie.DisplaySection <= 8) {
                            sectionLeftX = bracketMarginX
                            startY += (sectionLineHeight + sectionSpacingY) * (serie.DisplaySection - 1)
                            sectionRight = false
                        } else {
                            sectionLeftX = bracketMarginX + sectionLineWidth * 9 + finalSpacingX
                            startY += (sectionLineHeight + sectionSpacingY) * (serie.DisplaySection - 9)
                            sectionRight = true
                        }
                        sectionTopY = startY
                        sectionBottomY = startY + sectionLineHeight
                    } else {
                        var startY = bracketMarginTop
                        if (serie.DisplaySection <= 4) {
                            sectionLeftX = bracketMarginX
                            startY += (sectionLineHeight + sectionSpacingY) * (serie.DisplaySection - 1)
                            sectionRight = false
                        } else {
                            sectionLeftX = bracketMarginX + sectionLineWidth * 7 + finalSpacingX
                            startY += (sectionLineHeight + sectionSpacingY) * (serie.DisplaySection - 5)
                            sectionRight = true
                        }
                        sectionTopY = startY
                        sectionBottomY = startY + sectionLineHeight
                    }
                    sectionBottomLeftX = sectionLeftX
                }
                2 -> {
                    if (leagueId == 5 || leagueId == 10) {
                        var startY: Float
                        if (serie.DisplaySection <= 8) {
                            sectionLeftX = bracketMarginX + sectionLineWidth
                            // A round-2 serie puts its top team at the middle of the upper
                            // first-round section and its bottom team h + s lower, at the middle
                            // of the next one. Sections step by 2(h+s). With leagues 5/10 sizes,
                            // section 3 gives 200 + 30 + 440 = 670dp. The left/right split is at
                            // 8, 4 or 2 by league, and right-side x is rightX - w.
                            startY = bracketMarginTop + sectionLineHeight / 2 + (sectionLineHeight + sectionSpacingY) * (serie.DisplaySection - 1) * 2.toFloat()
                            sectionRight = false
                        } else {
                            sectionLeftX = bracketMarginX + sectionLineWidth * 10 + finalSpacingX
                            startY = bracketMarginTop + sectionLineHeight / 2 + (sectionLineHeight + sectionSpacingY) * (serie.DisplaySection - 9) * 2.toFloat()
                            sectionRight = true
                        }
                        sectionTopY = startY
                        sectionBottomY = startY + sectionLineHeight + sectionSpacingY
                    } else if (leagueId == 11) {
                        var startY: Float
                        if (serie.DisplaySection <= 4) {
                            sectionLeftX = bracketMarginX + sectionLineWidth
                            startY = bracketMarginTop + sectionLineHeight / 2 + (sectionLineHeight + sectionSpacingY) * (serie.DisplaySection - 1) * 2.toFloat()
                            sectionRight = false
                        } else {
                            sectionLeftX = bracketMarginX + sectionLineWidth * 8 + finalSpacingX
                            startY = bracketMarginTop + sectionLineHeight / 2 + (sectionLineHeight + sectionSpacingY) * (serie.DisplaySection - 5) * 2.toFloat()
                            sectionRight = true
                        }
                        sectionTopY = startY
                        sectionBottomY = startY + sectionLineHeight + sectionSpacingY
                    } else {
                        var startY: Float
                        if (serie.DisplaySection <= 2) {
                            sectionLeftX = bracketMarginX + sectionLineWidth
                            startY = bracketMarginTop + sectionLineHeight / 2 + (sectionLineHeight + sectionSpacingY) * (serie.DisplaySection - 1) * 2.toFloat()
                            sectionRight = false
                        } else {
                            sectionLeftX = bracketMarginX + sectionLineWidth * 6 + finalSpacingX
                            startY = bracketMarginTop + sectionLineHeight / 2 + (sectionLineHeight + sectionSpacingY) * (serie.DisplaySection - 3) * 2.toFloat()
                            sectionRight = true
                        }
                        sectionTopY = startY
                        sectionBottomY = startY + sectionLineHeight + sectionSpacingY
                    }
                    sectionBottomLeftX = sectionLeftX
                }
                3 -> {
                    if (leagueId == 5 || leagueId == 10) {
                        var startY: Float
                        if (serie.DisplaySection <= 4) {
                            sectionLeftX = bracketMarginX + sectionLineWidth * 2
                            // A round-3 top team sits at the midpoint of a round-2 bracket (h +
                            // s/2), and its bottom team 2(h+s) lower. Each further section steps
                            // 4(h+s), and right-side x is rightX - 2w.
                            startY = bracketMarginTop + sectionLineHeight + sectionSpacingY / 2 + (sectionLineHeight + sectionSpacingY) * (serie.DisplaySection - 1) * 4.toFloat()
                            sectionRight = false
                        } else {
                            sectionLeftX = bracketMarginX + sectionLineWidth * 9 + finalSpacingX
                            startY = bracketMarginTop + sectionLineHeight + sectionSpacingY / 2 + (sectionLineHeight + sectionSpacingY) * (serie.DisplaySection - 5) * 4.toFloat()
                            sectionRight = true
                        }
                        sectionTopY = startY
                        sectionBottomY = startY + (sectionLineHeight + sectionSpacingY) * 2
                    } else if (leagueId == 11) {
                        var startY: Float
                        if (serie.DisplaySection <= 2) {
                            sectionLeftX = bracketMarginX + sectionLineWidth * 2
                            startY = bracketMarginTop + sectionLineHeight + sectionSpacingY / 2 + (sectionLineHeight + sectionSpacingY) * (serie.DisplaySection - 1) * 4.toFloat()
                            sectionRight = false
                        } else {
                            sectionLeftX = bracketMarginX + sectionLineWidth * 7 + finalSpacingX
                            startY = bracketMarginTop + sectionLineHeight + sectionSpacingY / 2 + (sectionLineHeight + sectionSpacingY) * (serie.DisplaySection - 3) * 4.toFloat()
                            sectionRight = true
                        }
                        sectionTopY = startY
                        sectionBottomY = startY + (sectionLineHeight + sectionSpacingY) * 2
                    } else {
                        // The four-section bracket has one round-3 serie per side: section 1 on
                        // the left, section 2 on the right. Any other section puts the lines at x
                        // 0 with the left layout.
                        when (serie.DisplaySection) {
                            1 -> {
                                sectionLeftX = bracketMarginX + sectionLineWidth * 2
                                sectionRight = false
                            }
                            2 -> {
                                sectionLeftX = bracketMarginX + sectionLineWidth * 5 + finalSpacingX
                                sectionRight = true
                            }
                            else -> {
                                sectionLeftX = 0f
                                sectionRight = false
                            }
                        }
                        sectionTopY = bracketMarginTop + sectionLineHeight + sectionSpacingY / 2
                        sectionBottomY = sectionTopY + (sectionLineHeight + sectionSpacingY) * 2
                    }
                    sectionBottomLeftX = sectionLeftX
                }
                4 -> {
                    if (leagueId == 5 || leagueId == 10) {
                        var startY: Float
                        if (serie.DisplaySection <= 2) {
                            sectionLeftX = bracketMarginX + sectionLineWidth * 3
                            // In leagues 5/10, round 4 steps 8(h+s) per section, with a 4(h+s) gap
                            // between the two team lines. Sections 1 and 2 are on the left; later
                            // ones are on the right at rightX - 3w.
                            startY = bracketMarginTop + sectionLineHeight * 2 + sectionSpacingY * 1.5f + (sectionLineHeight + sectionSpacingY) * (serie.DisplaySection - 1) * 8.toFloat()
                            sectionRight = false
                        } else {
                            sectionLeftX = bracketMarginX + sectionLineWidth * 8 + finalSpacingX
                            startY = bracketMarginTop + sectionLineHeight * 2 + sectionSpacingY * 1.5f + (sectionLineHeight + sectionSpacingY) * (serie.DisplaySection - 3) * 8.toFloat()
                            sectionRight = true
                        }
                        sectionTopY = startY
                        sectionBottomY = startY + (sectionLineHeight + sectionSpacingY) * 4
                        sectionBottomLeftX = sectionLeftX
                    } else if (leagueId == 11) {
                        // League 11 has one round-4 serie per side: section 1 on the left, any
                        // other section on the right at rightX - 3w.
                        if (serie.DisplaySection == 1) {
                            sectionLeftX = bracketMarginX + sectionLineWidth * 3
                            sectionRight = false
                        } else {
                            sectionLeftX = bracketMarginX + sectionLineWidth * 6 + finalSpacingX
                            sectionRight = true
                        }
                        sectionTopY = bracketMarginTop + sectionLineHeight * 2 + sectionSpacingY * 1.5f
                        sectionBottomY = sectionTopY + (sectionLineHeight + sectionSpacingY) * 4
                        sectionBottomLeftX = sectionLeftX
                    } else {
                        // Sections other than 1 and 2 match neither branch and keep the zero
                        // coordinates set at the top of the loop.
                        when (serie.DisplaySection) {
                            1 -> {
                                // Final, top team on the left and bottom team on the right side
                                sectionLeftX = bracketMarginX + sectionLineWidth * 3
                                // sectionBottomLeftX is the right line's outer end (rightX - 3w),
                                // so team 2 is laid out mirrored from there. Default example: the
                                // top team's line starts at x 490dp, y 195dp, and the bottom
                                // team's line ends at x 660dp, y 315dp.
                                sectionBottomLeftX = bracketMarginX + sectionLineWidth * 4 + finalSpacingX
                                sectionTopY = bracketMarginTop + sectionLineHeight * 1.5f + sectionSpacingY
                                sectionBottomY = bracketMarginTop + sectionLineHeight * 2.5f + sectionSpacingY * 2
                            }
                            2 -> {
                                // Third place match
                                sectionLeftX = bracketMarginX + sectionLineWidth * 2.5f
                                sectionBottomLeftX = bracketMarginX + sectionLineWidth * 4.5f + finalSpacingX
                                // Top and bottom y are equal, so both teams share one row: team 1
                                // over the left segment from 2.5w, and team 2 mirrored from 4.5w +
                                // finalSpacingX. The -10 is raw pixels, the same expression as
                                // league 76's line in onDraw.
                                sectionTopY = bracketMarginTop + sectionLineHeight * 4 + sectionSpacingY * 3 - 10
                                sectionBottomY = sectionTopY
                            }
                        }
                        // sectionRight stays false, so team 1 uses the left layout, while team 2
                        // is still mirrored because gameRound equals finalRound.
                        sectionRight = false
                    }
                }
                // Only leagues 5/10 and 11 have branches here; a round-5 serie in any other league
                // keeps the zero coordinates.
                5 -> {
                    if (leagueId == 5 || leagueId == 10) {
                        if (serie.DisplaySection == 1) {
                            sectionLeftX = bracketMarginX + sectionLineWidth * 4
                            sectionRight = false
                        } else {
                            sectionLeftX = bracketMarginX + sectionLineWidth * 7 + finalSpacingX
                            sectionRight = true
                        }
                        // The team lines are the two ends of the round-5 bracket in onDraw, 4h +
                        // 3.5s and 8(h+s) lower. Section 1 is on the left; any other section is on
                        // the right at rightX - 4w.
                        sectionTopY = bracketMarginTop + sectionLineHeight * 4 + sectionSpacingY * 3.5f
                        sectionBottomY = sectionTopY + (sectionLineHeight + sectionSpacingY) * 8
                        sectionBottomLeftX = sectionLeftX
                    } else if (leagueId == 11) {
                        when (serie.DisplaySection) {
                            1 -> {
                                // Final, top team on the left and bottom team on the right side
                                sectionLeftX = bracketMarginX + sectionLineWidth * 4
                                // League 11's final pairs the left line at column 4 with the right
                                // line ending at rightX - 4w, two sections apart vertically, as
                                // drawn in onDraw.
                                sectionBottomLeftX = bracketMarginX + sectionLineWidth * 5 + finalSpacingX
                                sectionTopY = bracketMarginTop + sectionLineHeight * 3 + sectionSpacingY * 2.5f
                                sectionBottomY = bracketMarginTop + sectionLineHeight * 5 + sectionSpacingY * 4.5f
                            }
                            2 -> {
                                // Third place match
                                sectionLeftX = bracketMarginX + sectionLineWidth * 3.5f
                                sectionBottomLeftX = bracketMarginX + sectionLineWidth * 5.5f + finalSpacingX
                                sectionTopY = bracketMarginX + sectionLineHeight * 7 + sectionSpacingY * 7
                                sectionBottomY = sectionTopY
                            }
                        }
                        sectionRight = false
                    }
                }
                6 -> {
                    // Championship, top team on the left and bottom team on the right side
                    sectionLeftX = bracketMarginX + sectionLineWidth * 5
                    sectionBottomLeftX = bracketMarginX + sectionLineWidth * 6 + finalSpacingX
                    sectionTopY = bracketMarginTop + sectionLineHeight * 6 + sectionSpacingY * 5.5f
                    sectionBottomY = bracketMarginTop + sectionLineHeight * 10 + sectionSpacingY * 9.5f
                    sectionRight = false
                }
                else ->                     // Should never get here but reset the variables
                {
                    sectionLeftX = 0f
                    sectionTopY = 0f
                    sectionBottomY = 0f
                    sectionBottomLeftX = 0f
                    sectionRight = false
                }
            }
            // Set up header with team seed, name, and series record (if available)
            if (serie.Team1Seed != null) {
                val teamViewLabel = createSeedLabel()
                // Three formats, with 3 as the seed and X as the subseed: "(3)" when there is no
                // subseed or for leagues 5/10; "(3X)" for other leagues except 1 and 6; "X 3" for
                // leagues 1 and 6. Locale.US keeps the digits in ASCII.
                teamViewLabel.text = if (serie.Team1SubSeed == null || leagueId == 5 || leagueId == 10) String.format(Locale.US, "(%d)", serie.Team1Seed) else if (leagueId != 1 && leagueId != 6) String.format(Locale.US, "(%d%s)", serie.Team1Seed, serie.Team1SubSeed) else String.format(Locale.US, "%s %d", serie.Team1SubSeed, serie.Team1Seed)
                val teamViewLabelParams: LayoutParams
                // Right-side series before the final put the seed just outside the line's outer
                // end, to the right of sectionLeftX. Otherwise the seed sits in the space left of
                // the line's start. Either way it sits one label height above the line.
                if (sectionRight && gameRound < finalRound) {
                    teamViewLabelParams = LayoutParams(teamLabelMarginHorizontal.toInt(), teamLabelHeight.toInt())
                    teamViewLabelParams.leftMargin = (sectionLeftX).toInt()
                    teamViewLabelParams.topMargin = (sectionTopY - teamLabelHeight).toInt()
                    teamViewLabel.layoutParams = teamViewLabelParams
                } else {
                    teamViewLabelParams = LayoutParams(teamLabelMarginHorizontal.toInt(), teamLabelHeight.toInt())
                    teamViewLabelParams.leftMargin = (sectionLeftX - teamLabelMarginHorizontal).toInt()
                    teamViewLabelParams.topMargin = (sectionTopY - teamLabelHeight).toInt()
                    teamViewLabel.layoutParams = teamViewLabelParams
                }
                addView(teamViewLabel)
            }
            if (serie.Team1Name != null) {
                val teamViewLabel = createTeamNameLabel()
                // The name is bold when WinningTeamID equals Team1ID.
                if (serie.WinningTeamID == serie.Team1ID) {
                    teamViewLabel.typeface = Typeface.DEFAULT_BOLD
                }
                teamViewLabel.text = serie.Team1Name
                var teamViewLabelParams: LayoutParams
                // Right layout: the name starts 2dp plus the value box's width in from the line's
                // far end (sectionLeftX - w), leaving the value at that end and the logo next to
                // sectionLeftX. Left layout: logo at sectionLeftX + 2dp, name right after it,
                // value at the far end.
                if (sectionRight && gameRound < finalRound) {
                    teamViewLabelParams = LayoutParams((sectionLineWidth - valueLabelWidth - teamNameLabelMarginLeft - teamNameLabelMarginRight - teamImageSize).toInt(), teamLabelHeight.toInt())
                    teamViewLabelParams.leftMargin = (sectionLeftX - sectionLineWidth + teamNameLabelMarginLeft + valueLabelWidth).toInt()
                    teamViewLabelParams.topMargin = (sectionTopY - teamLabelHeight).toInt()
                    teamViewLabel.layoutParams = teamViewLabelParams
                } else {
                    teamViewLabelParams = LayoutParams((sectionLineWidth - valueLabelWidth - teamNameLabelMarginLeft - teamNameLabelMarginRight - teamImageSize).toInt(), teamLabelHeight.toInt())
                    teamViewLabelParams.leftMargin = (sectionLeftX + teamNameLabelMarginRight + teamImageSize).toInt()
                    teamViewLabelParams.topMargin = (sectionTopY - teamLabelHeight).toInt()
                    teamViewLabel.layoutParams = teamViewLabelParams
                }
                addView(teamViewLabel)
                val imageView = ImageView(context)
                if (sectionRight && gameRound < finalRound) {
                    teamViewLabelParams = LayoutParams(teamImageSize.toInt(), teamImageSize.toInt())
                    teamViewLabelParams.leftMargin = (sectionLeftX - teamNameLabelMarginRight - teamImageSize).toInt()
                    // The logo is 20dp square and its bottom sits 4dp above the line, while the
                    // 26dp labels rest directly on it.
                    teamViewLabelParams.topMargin = (sectionTopY - teamImageSize - teamImageMargin).toInt()
                    imageView.layoutParams = teamViewLabelParams
                } else {
                    teamViewLabelParams = LayoutParams(teamImageSize.toInt(), teamImageSize.toInt())
                    teamViewLabelParams.leftMargin = (sectionLeftX + teamNameLabelMarginRight).toInt()
                    teamViewLabelParams.topMargin = (sectionTopY - teamImageSize - teamImageMargin).toInt()
                    imageView.layoutParams = teamViewLabelParams
                }
                // With a null Team1ID the ImageView is still added, just without an image request.
                if (serie.Team1ID != null) {
                    SportsUIUtils.displayImage(imageView, getTeamImageUrl(serie.Team1ID))
                }
                addView(imageView)
            }
            // Values are hidden only for games that have not started yet (status 1)
            val teamStatus = serie.Game?.Status
            if (serie.Team1Wins != null || teamStatus == null || teamStatus != 1) {
                valueViewLabel = createValueLabel()
                // A series win count takes precedence over a single game's score. Without it, the
                // score comes from whichever side of the game matches Team1ID, with the sub score
                // in parentheses: score 1 and sub score 4 give "1(4)". If Team1ID matches neither
                // side, the label is added with no text.
                if (serie.Team1Wins != null) {
                    valueViewLabel.text = serie.Team1Wins.toString()
                } else {
                    if (serie.Team1ID == serie.Game?.AwayTeamID) {
                        if (serie.Game?.AwaySubScore != null) {
                            valueViewLabel.text = String.format(Locale.US, "%d(%d)", serie.Game?.AwayScore, serie.Game?.AwaySubScore)
                        } else {
                            valueViewLabel.text = serie.Game?.AwayScore?.toString()
                        }
                    } else if (serie.Team1ID == serie.Game?.HomeTeamID) {
                        if (serie.Game?.HomeSubScore != null) {
                            valueViewLabel.text = String.format(Locale.US, "%d(%d)", serie.Game?.HomeScore, serie.Game?.HomeSubScore)
                        } else {
                            valueViewLabel.text = serie.Game?.HomeScore?.toString()
                        }
                    }
                }
                // The 24dp value box sits at the line's far end: sectionLeftX + w - 2dp - 24dp in
                // the left layout, and sectionLeftX - w + 2dp in the right layout.
                if (sectionRight && gameRound < finalRound) {
                    valueViewLabelParams = LayoutParams(valueLabelWidth.toInt(), teamLabelHeight.toInt())
                    valueViewLabelParams.leftMargin = (sectionLeftX - sectionLineWidth + teamNameLabelMarginLeft).toInt()
                    valueViewLabelParams.topMargin = (sectionTopY - teamLabelHeight).toInt()
                    valueViewLabel.layoutParams = valueViewLabelParams
                } else {
                    valueViewLabelParams = LayoutParams(valueLabelWidth.toInt(), teamLabelHeight.toInt())
                    valueViewLabelParams.leftMargin = (sectionLeftX + sectionLineWidth - teamNameLabelMarginLeft - valueLabelWidth).toInt()
                    valueViewLabelParams.topMargin = (sectionTopY - teamLabelHeight).toInt()
                    valueViewLabel.layoutParams = valueViewLabelParams
                }
                addView(valueViewLabel)
            }
            if (serie.Team2Seed != null) {
                val teamViewLabel = createSeedLabel()
                teamViewLabel.text = if (serie.Team2SubSeed == null || leagueId == 5 || leagueId == 10) String.format(Locale.US, "(%d)", serie.Team2Seed) else if (leagueId != 1 && leagueId != 6) String.format(Locale.US, "(%d%s)", serie.Team2Seed, serie.Team2SubSeed) else String.format(Locale.US, "%s %d", serie.Team2SubSeed, serie.Team2Seed)
                val teamViewLabelParams: LayoutParams
                // Team 2 uses the left layout only on left-side series outside the final round. In
                // the final it is mirrored from sectionBottomLeftX so the bottom team reads from
                // the right side, as in right-side series. This test differs from team 1's, which
                // mirrors only right-side series before the final.
                if (!sectionRight && gameRound != finalRound) {
                    teamViewLabelParams = LayoutParams(teamLabelMarginHorizontal.toInt(), teamLabelHeight.toInt())
                    teamViewLabelParams.leftMargin = (sectionBottomLeftX - teamLabelMarginHorizontal).toInt()
                    teamViewLabelParams.topMargin = (sectionBottomY - teamLabelHeight).toInt()
                    teamViewLabel.layoutParams = teamViewLabelParams
                } else {
                    teamViewLabelParams = LayoutParams(teamLabelMarginHorizontal.toInt(), teamLabelHeight.toInt())
                    teamViewLabelParams.leftMargin = (sectionBottomLeftX).toInt()
                    teamViewLabelParams.topMargin = (sectionBottomY - teamLabelHeight).toInt()
                    teamViewLabel.layoutParams = teamViewLabelParams
                }
                addView(teamViewLabel)
            }
            if (serie.Team2Name != null) {
                val teamViewLabel = createTeamNameLabel()
                // Bold marks the winner, using the same comparison as for team 1.
                if (serie.WinningTeamID == serie.Team2ID) {
                    teamViewLabel.typeface = Typeface.DEFAULT_BOLD
                }
                teamViewLabel.text = serie.Team2Name
                var teamViewLabelParams: LayoutParams
                if (!sectionRight && gameRound != finalRound) {
                    teamViewLabelParams = LayoutParams((sectionLineWidth - valueLabelWidth - teamNameLabelMarginLeft - teamNameLabelMarginRight - teamImageSize).toInt(), teamLabelHeight.toInt())
                    teamViewLabelParams.leftMargin = (sectionBottomLeftX + teamNameLabelMarginRight + teamImageSize).toInt()
                    teamViewLabelParams.topMargin = (sectionBottomY - teamLabelHeight).toInt()
                    teamViewLabel.layoutParams = teamViewLabelParams
                } else {
                    teamViewLabelParams = LayoutParams((sectionLineWidth - valueLabelWidth - teamNameLabelMarginLeft - teamNameLabelMarginRight - teamImageSize).toInt(), teamLabelHeight.toInt())
                    teamViewLabelParams.leftMargin = (sectionBottomLeftX - sectionLineWidth + teamNameLabelMarginLeft + valueLabelWidth).toInt()
                    teamViewLabelParams.topMargin = (sectionBottomY - teamLabelHeight).toInt()
                    teamViewLabel.layoutParams = teamViewLabelParams
                }
                addView(teamViewLabel)
                val imageView = ImageView(context)
                if (!sectionRight && gameRound != finalRound) {
                    teamViewLabelParams = LayoutParams(teamImageSize.toInt(), teamImageSize.toInt())
                    teamViewLabelParams.leftMargin = (sectionBottomLeftX + teamNameLabelMarginRight).toInt()
                    teamViewLabelParams.topMargin = (sectionBottomY - teamImageSize - teamImageMargin).toInt()
                    imageView.layoutParams = teamViewLabelParams
                } else {
                    teamViewLabelParams = LayoutParams(teamImageSize.toInt(), teamImageSize.toInt())
                    // Mirrored logo: it ends 2dp inside the line's outer end, so the name and the
                    // value box extend leftward from it.
                    teamViewLabelParams.leftMargin = (sectionBottomLeftX - teamNameLabelMarginRight - teamImageSize).toInt()
                    teamViewLabelParams.topMargin = (sectionBottomY - teamImageSize - teamImageMargin).toInt()
                    imageView.layoutParams = teamViewLabelParams
                }
                if (serie.Team2ID != null) {
                    SportsUIUtils.displayImage(imageView, getTeamImageUrl(serie.Team2ID))
                }
                addView(imageView)
            }
            // Same display rule and score lookup as team 1, using the teamStatus read above.
            if (serie.Team2Wins != null || teamStatus == null || teamStatus != 1) {
                valueViewLabel = createValueLabel()
                if (serie.Team2Wins != null) {
                    valueViewLabel.text = serie.Team2Wins.toString()
                } else {
                    if (serie.Team2ID == serie.Game?.AwayTeamID) {
                        if (serie.Game?.AwaySubScore != null) {
                            valueViewLabel.text = String.format(Locale.US, "%d(%d)", serie.Game?.AwayScore, serie.Game?.AwaySubScore)
                        } else {
                            valueViewLabel.text = serie.Game?.AwayScore?.toString()
                        }
                    } else if (serie.Team2ID == serie.Game?.HomeTeamID) {
                        if (serie.Game?.HomeSubScore != null) {
                            valueViewLabel.text = String.format(Locale.US, "%d(%d)", serie.Game?.HomeScore, serie.Game?.HomeSubScore)
                        } else {
                            valueViewLabel.text = serie.Game?.HomeScore?.toString()
                        }
                    }
                }
                if (!sectionRight && gameRound != finalRound) {
                    valueViewLabelParams = LayoutParams(valueLabelWidth.toInt(), teamLabelHeight.toInt())
                    valueViewLabelParams.leftMargin = (sectionBottomLeftX + sectionLineWidth - teamNameLabelMarginLeft - valueLabelWidth).toInt()
                    valueViewLabelParams.topMargin = (sectionBottomY - teamLabelHeight).toInt()
                    valueViewLabel.layoutParams = valueViewLabelParams
                } else {
                    valueViewLabelParams = LayoutParams(valueLabelWidth.toInt(), teamLabelHeight.toInt())
                    valueViewLabelParams.leftMargin = (sectionBottomLeftX - sectionLineWidth + teamNameLabelMarginLeft).toInt()
                    valueViewLabelParams.topMargin = (sectionBottomY - teamLabelHeight).toInt()
                    valueViewLabel.layoutParams = valueViewLabelParams
                }
                addView(valueViewLabel)
            }
            // Single-game brackets need a game, series brackets need both teams
            val showDetails = if (League.sportIDFromID(leagueId) == 5 || leagueId == 2 || leagueId == 5 || leagueId == 10) serie.Game != null else serie.Team1ID != null && serie.Team2ID != null
            // When the test fails no button is added, so that serie has nothing to tap.
            if (showDetails) {
                val detailsButton = createDetailsButton()
                // In the final round, section 1 centers the button between the left line's start
                // and the right line's end, at sectionLeftX + (w + finalSpacingX)/2, and
                // vertically between the two team rows after allowing for label height. Default
                // example: x = 490 + 35 = 525dp, y = 195 + (120 - 48)/2 = 231dp.
                if (gameRound == finalRound) {
                    if (serie.DisplaySection == 1) {
                        val detailsButtonParams = LayoutParams(detailsWidth.toInt(), detailsHeight.toInt())
                        detailsButtonParams.leftMargin = (sectionLeftX + (sectionLineWidth - detailsWidth + finalSpacingX) / 2).toInt()
                        detailsButtonParams.topMargin = (sectionTopY + (sectionBottomY - sectionTopY - detailsHeight - teamLabelHeight) / 2).toInt()
                        detailsButton.layoutParams = detailsButtonParams
                    } else if (serie.DisplaySection == 2) {
                        val detailsButtonParams = LayoutParams(detailsWidth.toInt(), detailsHeight.toInt())
                        // Section 2, the third-place game, centers the button in the finalSpacingX
                        // gap after the left segment and puts it 10 pixels below the shared row's
                        // line. With league 76 default sizes: 415 + 150 + 10 - 50 = 525dp.
                        detailsButtonParams.leftMargin = (sectionLeftX + sectionLineWidth + finalSpacingX / 2 - detailsWidth / 2).toInt()
                        detailsButtonParams.topMargin = (sectionTopY + 10).toInt()
                        detailsButton.layoutParams = detailsButtonParams
                    }
                } else {
                    val detailsButtonParams = LayoutParams(detailsWidth.toInt(), detailsHeight.toInt())
                    if (sectionRight) {
                        // Outside the final round the button is centered on the team line.
                        // Right-side lines run from sectionLeftX - w to sectionLeftX, so their
                        // center is sectionLeftX - w/2; left-side lines center at sectionLeftX +
                        // w/2. Vertically it sits halfway between the two team rows, less the
                        // label height.
                        detailsButtonParams.leftMargin = (sectionLeftX - (sectionLineWidth + detailsWidth) / 2).toInt()
                    } else {
                        detailsButtonParams.leftMargin = (sectionLeftX + (sectionLineWidth - detailsWidth) / 2).toInt()
                    }
                    detailsButtonParams.topMargin = (sectionTopY + (sectionBottomY - sectionTopY - detailsHeight - teamLabelHeight) / 2).toInt()
                    detailsButton.layoutParams = detailsButtonParams
                }

                if (serie.Game != null) {
                    var buttonText = ""
                    val status = serie.Game.Status
                    if (status == 1) {
                        // Not started yet: show the start time
                        buttonText = buttonText + if (serie.Game.StartTimeTBD) {
                            // A TBD start shows the month/day pattern followed by "TBD"; otherwise
                            // month/day with 12-hour time, both through the shared US-locale
                            // formatters in the companion object.
                            String.format(Locale.US, "%s TBD", formatterTBD.format(serie.Game.startTime))
                        } else {
                            formatterRegular.format(serie.Game.startTime)
                        }
                        detailsButton.setTextColor(ContextCompat.getColor(context, SportsUIUtils.getResourceByAttribute(context, R.attr.primaryTextColor)))
                    } else if (status == 2) {
                        // In progress: show the game clock
                        if (League.sportIDFromID(leagueId) == 5) {
                            if (serie.Game.Period?.startsWith("Half") == true || serie.Game.Period?.startsWith("End") == true) {
                                buttonText = buttonText + serie.Game.Period
                            } else {
                                // Sport 5 divides GameTimeFrac by 60 and rounds up: 2710 gives
                                // 45.17, shown as "46". A nonzero ExtraTime is shown the same way
                                // after a plus sign, so 130 adds " +3". Periods starting with
                                // "Half" or "End" replace the number.
                                buttonText = buttonText + String.format(Locale.US, "%.0f", Math.ceil((serie.Game.GameTimeFrac / 60f).toDouble()).toFloat())
                                if (serie.Game.ExtraTime != 0) {
                                    buttonText = buttonText + String.format(Locale.US, " +%.0f", Math.ceil((serie.Game.ExtraTime / 60f).toDouble()).toFloat())
                                }
                            }
                        } else {
                            buttonText = buttonText + serie.Game.Period
                            if (serie.Game.Period?.startsWith("Half") != true && serie.Game.Period?.startsWith("End") != true) {
                                // Other sports append minutes and zero-padded seconds after the
                                // period: 754 becomes "12:34", since 754 / 60 = 12 and 754 % 60 =
                                // 34. toInt drops any fraction first.
                                buttonText = buttonText + String.format(Locale.US, ",  %d:%02d", serie.Game.GameTimeFrac.toInt() / 60, serie.Game.GameTimeFrac.toInt() % 60)
                            }
                        }
                        // Green marks an in-progress game; a not-started game uses the primary
                        // color, and any other status keeps the button's default blue.
                        detailsButton.setTextColor(ContextCompat.getColor(context, SportsUIUtils.getResourceByAttribute(context, R.attr.greenTextColor)))
                    } else {
                        // Any status other than 1 or 2 shows the period text alone.
                        buttonText = buttonText + serie.Game.Period
                    }

                    detailsButton.text = buttonText
                } else {
                    // Without a game the button shows a fixed series label instead of a time or
                    // clock.
                    detailsButton.setText(R.string.bracket_view_series_games)
                }
                // The lambda captures this loop's serie, so each button reports its own series.
                detailsButton.setOnClickListener {
                    seriesClickListener?.onItemClicked(serie)
                }

                addView(detailsButton)
            }

            // Region name beside each First Four series
            if (gameRound == 0 && serie.Team1SubSeed != null) {
                // The region text comes from Team1SubSeed and is placed left of the section's
                // start by 40dp plus 20 raw pixels, level with the row's top line.
                val name = createFirstRoundRegionLabel()
                name.text = serie.Team1SubSeed

                val nameParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                nameParams.leftMargin = (layoutParams.width / 2 + sectionLineWidth * (serie.DisplaySection - 3) + firstRoundSpacingX * (serie.DisplaySection - 2.5) - toPixel(40f) - 20.0).toInt()
                nameParams.topMargin = (layoutParams.height - firstRoundMarginBottom - sectionLineHeight).toInt()
                name.layoutParams = nameParams

                addView(name)
            }
        }
    }

    /**
     * Adds region captions, region locations and round headings from the settings. Its only caller
     * runs it for leagues 5/10, so the positions use that branch's dimensions and the 11-column
     * mirror. A null settings object or null lists add nothing.
     */
    private fun displayPlayoffSettings(playoffSettings: PlayoffSettings?) {
        if (playoffSettings?.regions != null) {
            for (region in playoffSettings.regions!!) {
                // Region id 5 is the one treated as the final-rounds location and gets a single
                // centered label; every other id is a side region.
                if (region.regionID != 5) {
                    // Add the region and center them vertically in the region height
                    val label: TextView = createRegionLabel()
                    label.text = region.title?.uppercase(Locale.ROOT)
                    val regionFrameHeight = toPixel(60f)
                    var labelParams = LayoutParams(LayoutParams.WRAP_CONTENT, regionFrameHeight.toInt())
                    // Ids up to 2 go on the left edge rotated -90 degrees; a null id counts as 0
                    // and lands there too. Higher ids go on the right edge with END gravity,
                    // rotated the other way. Odd ids take the upper half and even ids the lower,
                    // so 1 is top-left, 2 bottom-left, 3 top-right and 4 bottom-right.
                    if ((region.regionID ?: 0) <= 2) {
                        labelParams.leftMargin = regionMarginX.toInt()
                        label.rotation = -90f

                        // Find out width of label after drawn so we can reposition horizontally
                        label.post {
                            // Rotation pivots on the view's center, so a wide label turned 90
                            // degrees sticks out sideways by half its width minus half its height;
                            // this shift pulls it back against the margin. Width is known only
                            // after layout, hence post. Example: a 300px by 60px label gets
                            // translationX -120.
                            label.translationX = -(label.width / 2f - label.height / 2f)
                        }
                    } else {
                        labelParams.gravity = Gravity.END
                        labelParams.rightMargin = regionMarginX.toInt()

                        label.rotation = 90f
                        // Find out width of label after drawn so we can reposition horizontally
                        label.post {
                            label.translationX = label.width / 2f - label.height / 2f
                        }
                    }
                    if ((region.regionID ?: 0) % 2 == 1) {
                        // The vertical centers are 4h + 3.5s and 12h + 11.5s below
                        // bracketMarginTop, the two ends of the round-5 bracket in onDraw; with
                        // leagues 5/10 sizes that is 615dp and 1495dp. Half the 60dp frame is
                        // subtracted so the label is centered there.
                        labelParams.topMargin = (bracketMarginTop + sectionLineHeight * 4 + sectionSpacingY * 3.5 - regionFrameHeight / 2).toInt()
                    } else {
                        labelParams.topMargin = (bracketMarginTop + sectionLineHeight * 12 + sectionSpacingY * 11.5 - regionFrameHeight / 2).toInt()
                    }
                    label.layoutParams = labelParams

                    addView(label)

                    val locationLabel = createRegionLocationLabel()
                    locationLabel.text = region.location

                    val locationFrameHeight = toPixel(40f)
                    labelParams = LayoutParams(sectionLineWidth.toInt(), locationFrameHeight.toInt())
                    if ((region.regionID ?: 0) <= 2) {
                        // The location sits in the round-3 column of its side: x at 2w on the
                        // left, or rightX - 3w on the right. It is a sectionLineWidth-wide box
                        // centered on the same y as the region name.
                        labelParams.leftMargin = (bracketMarginX + sectionLineWidth * 2).toInt()
                    } else {
                        labelParams.leftMargin = (bracketMarginX + sectionLineWidth * 8 + finalSpacingX).toInt()
                    }
                    if ((region.regionID ?: 0) % 2 == 1) {
                        labelParams.topMargin = (bracketMarginTop + sectionLineHeight * 4 + sectionSpacingY * 3.5 - locationFrameHeight / 2).toInt()
                    } else {
                        labelParams.topMargin = (bracketMarginTop + sectionLineHeight * 12 + sectionSpacingY * 11.5 - locationFrameHeight / 2).toInt()
                    }
                    locationLabel.layoutParams = labelParams

                    addView(locationLabel)
                } else {
                    // Location of the final rounds, centered horizontally
                    val label: TextView = createFinalRegionLocationLabel()
                    label.text = region.location
                    val labelParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                    labelParams.gravity = Gravity.CENTER_HORIZONTAL
                    // Placed one section below bracketMarginTop and centered horizontally by
                    // gravity, independent of the side margins.
                    labelParams.topMargin = (bracketMarginTop + sectionLineHeight + sectionSpacingY).toInt()
                    label.layoutParams = labelParams

                    addView(label)
                }
            }
        }

        if (playoffSettings?.rounds != null) {
            for (round in playoffSettings.rounds!!) {
                // Add labels for the headings
                var headingRound = round.roundNumber ?: 0
                if (leagueId == 5 || leagueId == 10) {
                    headingRound = headingRound - 1
                }
                if (headingRound == 0) {
                    // First round heading
                    val headingLabel = createFirstRoundHeaderLabel()
                    // The start date is formatted as abbreviated month and day, and only the end's
                    // day number is appended after the dash.
                    headingLabel.text = String.format(Locale.US, "First Four -- %s-", round.startDate?.convertToString("MMM d")).plus(round.endDate?.convertToString("d"))

                    val labelParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                    labelParams.gravity = Gravity.CENTER_HORIZONTAL
                    // Sits above the First Four row, measured up from the bottom through the row
                    // margin, the row height, one label height, the label margin and another 20dp:
                    // 40 + 60 + 26 + 40 + 20 = 186dp with leagues 5/10 sizes.
                    labelParams.topMargin = (layoutParams.height - firstRoundMarginBottom - sectionLineHeight - teamLabelHeight - firstRoundLabelMarginBottom - toPixel(20f)).toInt()
                    headingLabel.layoutParams = labelParams

                    addView(headingLabel)
                } else {
                    // Add round heading
                    var headingLabel = createHeaderRoundLabel()

                    var labelParams = LayoutParams(sectionLineWidth.toInt(), (headerHeight / 2).toInt())
                    // Heading columns are sectionLineWidth wide and start at column r - 1; the
                    // championship column moves right by half of finalSpacingX to sit over the
                    // center gap. With leagues 5/10 sizes, round 3 starts at 140 + 400 = 540dp and
                    // round 6 at 140 + 1000 + 40 = 1180dp.
                    if (headingRound == 6) {
                        labelParams.leftMargin = (bracketMarginX + sectionLineWidth * (headingRound - 1) + finalSpacingX / 2).toInt()
                    } else {
                        labelParams.leftMargin = (bracketMarginX + sectionLineWidth * (headingRound - 1)).toInt()
                    }
                    labelParams.topMargin = (headerMarginTop).toInt()
                    headingLabel.layoutParams = labelParams

                    // Named rounds
                    when (headingRound) {
                        3 -> {
                            headingLabel.setText(R.string.bracket_view_header_round_sweet_16)
                        }
                        4 -> {
                            headingLabel.setText(R.string.bracket_view_header_round_elite_eight)
                        }
                        5 -> {
                            headingLabel.setText(R.string.bracket_view_header_round_final_four)
                        }
                        6 -> {
                            headingLabel.setText(R.string.bracket_view_header_round_championship)
                        }
                        else -> {
                            headingLabel.text = String.format(Locale.US, "Round %d", headingRound)
                        }
                    }

                    addView(headingLabel)

                    // Add date range for round
                    headingLabel = createHeaderDateLabel()

                    labelParams = LayoutParams(sectionLineWidth.toInt(), (headerHeight / 2).toInt())
                    if (headingRound == 6) {
                        labelParams.leftMargin = (bracketMarginX + sectionLineWidth * (headingRound - 1) + finalSpacingX / 2).toInt()
                    } else {
                        labelParams.leftMargin = (bracketMarginX + sectionLineWidth * (headingRound - 1)).toInt()
                    }
                    // The header is two rows of headerHeight/2, with the round name above and the
                    // dates below.
                    labelParams.topMargin = (headerMarginTop + headerHeight / 2).toInt()
                    headingLabel.layoutParams = labelParams

                    // Create heading based on single date or range
                    if (round.startDate == round.endDate) {
                        headingLabel.text = round.startDate?.convertToString("MMMM d")
                    } else {
                        val header1 = round.startDate?.convertToString("MMM d")
                        val header2 = round.endDate?.convertToString("MMM d")
                        headingLabel.text = String.format(Locale.US, "%s - %s", header1, header2)
                    }

                    addView(headingLabel)

                    // Mirror the heading on the right side of the bracket

                    if (headingRound <= 5) {
                        // Add round heading
                        headingLabel = createHeaderRoundLabel()

                        labelParams = LayoutParams(sectionLineWidth.toInt(), (headerHeight / 2).toInt())
                        // On the right, the column for round r starts at bracketMarginX +
                        // finalSpacingX + (11 - r)w, the inner end of that round's right-side
                        // lines (rightX - r*w). With leagues 5/10 sizes, round 5 starts at 140 +
                        // 80 + 1200 = 1420dp.
                        labelParams.leftMargin = (bracketMarginX + finalSpacingX + sectionLineWidth * (11 - headingRound)).toInt()
                        labelParams.topMargin = (headerMarginTop).toInt()
                        headingLabel.layoutParams = labelParams

                        // No round-6 case is needed because this block runs only for rounds up to
                        // 5; the championship heading is shown once, at the center.
                        when (headingRound) {
                            3 -> {
                                headingLabel.setText(R.string.bracket_view_header_round_sweet_16)
                            }
                            4 -> {
                                headingLabel.setText(R.string.bracket_view_header_round_elite_eight)
                            }
                            5 -> {
                                headingLabel.setText(R.string.bracket_view_header_round_final_four)
                            }
                            else -> {
                                headingLabel.text = String.format(Locale.US, "Round %d", headingRound)
                            }
                        }

                        addView(headingLabel)

                        // Add date range for round
                        headingLabel = createHeaderDateLabel()

                        labelParams = LayoutParams(sectionLineWidth.toInt(), (headerHeight / 2).toInt())
                        labelParams.leftMargin = (bracketMarginX + finalSpacingX + sectionLineWidth * (11 - headingRound)).toInt()
                        labelParams.topMargin = (headerMarginTop + headerHeight / 2).toInt()
                        headingLabel.layoutParams = labelParams

                        // Create heading based on single date or range
                        if (round.startDate == round.endDate) {
                            headingLabel.text = round.startDate?.convertToString("MMMM d")
                        } else {
                            val header1 = round.startDate?.convertToString("MMM d")
                            val header2 = round.endDate?.convertToString("MMM d")
                            headingLabel.text = String.format(Locale.US, "%s - %s", header1, header2)
                        }

                        addView(headingLabel)
                    }
                }
            }
        }
    }

    /**
     * Converts dp to pixels with the display density, so 150dp is 300px at density 2.0. All stored
     * geometry is in pixels; the literal 10 and 20 offsets elsewhere bypass this conversion.
     */
    private fun toPixel(dp: Float): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)
    }

    /**
     * Leagues 11 and 76 use the dark logo whatever the theme; other leagues choose by whether the
     * Material dark theme is active. The !! turns a null URL into a NullPointerException.
     */
    private fun getTeamImageUrl(teamId: Int): String {
        return if (leagueId == 11 || leagueId == 76) {
            Functions.getTeamDarkLogoURL(context, teamId)!!
        } else {
            Functions.getTeamLogoUrlForTheme(context, teamId, SportsUIUtils.isMaterialDarkTheme(context))!!
        }
    }

    /**
     * The seed text shrinks from 12sp down to 8sp in 1sp steps to fit the fixed label width.
     * AppCompatTextView gives TextViewCompat auto-sizing on older API levels.
     */
    private fun createSeedLabel(): TextView {
        val label = AppCompatTextView(context)
        label.gravity = Gravity.CENTER
        label.setTextSize(12.0f)
        label.setLines(1)
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(label, 8, 12, 1, TypedValue.COMPLEX_UNIT_SP)
        label.setTextColor(ContextCompat.getColor(context, SportsUIUtils.getResourceByAttribute(context, R.attr.secondaryTextColor)))
        return label
    }

    /**
     * Names use one line with an end ellipsis instead of auto-sizing, so long names are cut off
     * rather than shrunk.
     */
    private fun createTeamNameLabel(): TextView {
        val label = TextView(context)
        label.setTextSize(16.0f)
        label.gravity = Gravity.CENTER
        label.setLines(1)
        label.ellipsize = TextUtils.TruncateAt.END
        label.setTextColor(ContextCompat.getColor(context, SportsUIUtils.getResourceByAttribute(context, R.attr.primaryTextColor)))
        return label
    }

    /**
     * Values shrink from 18sp down to 8sp to fit scores such as "1(4)" into the 24dp box.
     */
    private fun createValueLabel(): TextView {
        val label = AppCompatTextView(context)
        label.setTextSize(18.0f)
        label.gravity = Gravity.CENTER
        label.setLines(1)
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(label, 8, 18, 1, TypedValue.COMPLEX_UNIT_SP)
        label.setTextColor(ContextCompat.getColor(context, SportsUIUtils.getResourceByAttribute(context, R.attr.blueTextColor)))
        return label
    }

    /**
     * The default all-caps is turned off and a rounded gray stroke background is applied; the
     * padding of 2 is in raw pixels. The blue text color is replaced for not-started and
     * in-progress games.
     */
    private fun createDetailsButton(): Button {
        val button = Button(context)
        button.setTextSize(13f)
        button.gravity = Gravity.CENTER
        button.setBackgroundResource(R.drawable.dr_rounded_stroke_gray)
        button.setPadding(2, 2, 2, 2)
        button.isAllCaps = false
        button.setTextColor(ContextCompat.getColor(context, SportsUIUtils.getResourceByAttribute(context, R.attr.blueTextColor)))
        return button
    }

    /**
     * Plain wrap-content label for the First Four region text, with no auto-sizing or line limit.
     */
    private fun createFirstRoundRegionLabel(): TextView {
        val label = TextView(context)
        label.gravity = Gravity.CENTER
        label.setTextSize(24.0f)
        label.setTextColor(ContextCompat.getColor(context, SportsUIUtils.getResourceByAttribute(context, R.attr.primaryTextColor)))
        return label
    }

    /**
     * Final-rounds location text starts bold at 30sp and shrinks toward 8sp if its single line
     * does not fit the width it is given.
     */
    private fun createFinalRegionLocationLabel(): TextView {
        val label = AppCompatTextView(context)
        label.setTextSize(30.0f)
        label.gravity = Gravity.CENTER
        label.typeface = Typeface.DEFAULT_BOLD
        label.setLines(1)
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(label, 8, 30, 1, TypedValue.COMPLEX_UNIT_SP)
        label.setTextColor(ContextCompat.getColor(context, SportsUIUtils.getResourceByAttribute(context, R.attr.primaryTextColor)))
        return label
    }

    /**
     * Region captions start at 36sp bold and shrink to fit one line; displayPlayoffSettings
     * rotates them onto the side margins.
     */
    private fun createRegionLabel(): TextView {
        val label = AppCompatTextView(context)
        label.setTextSize(36.0f)
        label.gravity = Gravity.CENTER
        label.typeface = Typeface.DEFAULT_BOLD
        label.setLines(1)
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(label, 8, 36, 1, TypedValue.COMPLEX_UNIT_SP)
        label.setTextColor(ContextCompat.getColor(context, SportsUIUtils.getResourceByAttribute(context, R.attr.primaryTextColor)))
        return label
    }

    /**
     * Region location text fills a sectionLineWidth-wide box, starting at 24sp bold and shrinking
     * to fit one line.
     */
    private fun createRegionLocationLabel(): TextView {
        val label = AppCompatTextView(context)
        label.setTextSize(24.0f)
        label.gravity = Gravity.CENTER
        label.typeface = Typeface.DEFAULT_BOLD
        label.setLines(1)
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(label, 8, 24, 1, TypedValue.COMPLEX_UNIT_SP)
        label.setTextColor(ContextCompat.getColor(context, SportsUIUtils.getResourceByAttribute(context, R.attr.primaryTextColor)))
        return label
    }

    /**
     * Heading for the First Four row; starts at 20sp and shrinks to fit one line.
     */
    private fun createFirstRoundHeaderLabel(): TextView {
        val label = AppCompatTextView(context)
        label.setTextSize(20.0f)
        label.gravity = Gravity.CENTER
        label.setLines(1)
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(label, 8, 20, 1, TypedValue.COMPLEX_UNIT_SP)
        label.setTextColor(ContextCompat.getColor(context, SportsUIUtils.getResourceByAttribute(context, R.attr.primaryTextColor)))
        return label
    }

    /**
     * Round-name row of the header; starts at 18sp and shrinks to fit one line in the column
     * width.
     */
    private fun createHeaderRoundLabel(): TextView {
        val label = AppCompatTextView(context)
        label.setTextSize(18.0f)
        label.gravity = Gravity.CENTER
        label.setLines(1)
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(label, 8, 18, 1, TypedValue.COMPLEX_UNIT_SP)
        label.setTextColor(ContextCompat.getColor(context, SportsUIUtils.getResourceByAttribute(context, R.attr.primaryTextColor)))
        return label
    }


    /**
     * Date row of the header; starts at 16sp and shrinks to fit one line in the column width.
     */
    private fun createHeaderDateLabel(): TextView {
        val label = AppCompatTextView(context)
        label.setTextSize(16.0f)
        label.gravity = Gravity.CENTER
        label.setLines(1)
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(label, 8, 16, 1, TypedValue.COMPLEX_UNIT_SP)
        label.setTextColor(ContextCompat.getColor(context, SportsUIUtils.getResourceByAttribute(context, R.attr.primaryTextColor)))
        return label
    }

    /**
     * These formatters are shared by every instance in the process, and SimpleDateFormat keeps
     * mutable state, so concurrent use from several threads could garble the output.
     */
    companion object {
        /**
         * Patterns: month/day for TBD starts, and month/day with 12-hour time and an AM/PM marker
         * otherwise, both in Locale.US.
         */
        private val formatterTBD = SimpleDateFormat("M/d", Locale.US)
        private val formatterRegular = SimpleDateFormat("M/d @ h:mm a", Locale.US)
    }
}
