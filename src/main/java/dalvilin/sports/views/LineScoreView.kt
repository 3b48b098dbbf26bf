/*
 * Builds a line-score table for a game: team names, a possession marker, one column per period,
 * and totals. Each call removes the previous period columns and creates new ones. Every column
 * holds a period label, an away cell and a home cell. Whether a score is shown depends on the game
 * status and on PeriodNumber. For sport 1, PeriodNumber counts half-innings, and the half now in
 * play has its score highlighted. Sport 1 leagues other than league 98 also get R/H/E headers and
 * values.
 */
package dalvilin.sports.views

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import java.util.Locale
import kotlin.math.ceil

import dalvilin.sports.R
import dalvilin.sports.databinding.LayoutLineScoreViewBinding
import dalvilin.sports.utilities.SportsUIUtils
import dalvilin.sportsdata.model.Game
import dalvilin.sportsdata.model.League

/**
 * Displays a line score for a game.
 */
class LineScoreView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr)
{
    private val binding: LayoutLineScoreViewBinding

    init
    {
        // With attachToRoot set to true, the inflated layout becomes a child of this view.
        binding = LayoutLineScoreViewBinding.inflate(LayoutInflater.from(context), this, true)
    }

    fun displayLineScore(game: Game)
    {
        binding.tvTeam1Name.text  = game.AwayTeamName
        binding.tvTeam2Name.text = game.HomeTeamName
        if (game.Possession != null)
        {
            // Any other non-null value leaves both indicators as an earlier call set them.
            if (game.Possession == "A")
            {
                binding.ivPossessionAway.visibility = View.VISIBLE
                binding.ivPossessionHome.visibility = View.GONE
            }
            else if (game.Possession == "H")
            {
                binding.ivPossessionAway.visibility = View.GONE
                binding.ivPossessionHome.visibility = View.VISIBLE
            }
        }
        else
        {
            binding.ivPossessionAway.visibility = View.GONE
            binding.ivPossessionHome.visibility = View.GONE
        }

        // Clears the columns from any earlier call, so repeated calls do not add duplicate
        // columns.
        binding.layoutPeriods.removeAllViews()

        val sportID = League.sportIDFromID(game.League_2)
        val textColor = SportsUIUtils.getAttributeColor(this.context, R.attr.primaryTextColor)
        val possessionColor = SportsUIUtils.getAttributeColor(this.context, R.attr.blueTextColor)

        if (game.PeriodScores != null)
        {
            for (periodScore in game.PeriodScores!!)
            {
                val l = LinearLayout(this.context)
                var params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                l.setLayoutParams(params)
                l.orientation = LinearLayout.VERTICAL
                // The three children each have weight 3 and height 0, so they split the column
                // height equally, and the weight sum is 9.
                l.weightSum = 9f

                // This one params object is shared by all three TextViews in the column.
                params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0)
                params.weight = 3f
                var tv = TextView(this.context)
                tv.layoutParams = params
                tv.gravity = Gravity.CENTER
                tv.setPadding(15, 0, 15, 0)
                tv.textSize = 16f
                tv.setTextColor(textColor)
                tv.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
                tv.text = periodScore.Period
                l.addView(tv)

                // Child 1 is the away cell and child 2 is the home cell. The code below looks them
                // up by index and leaves them blank when a score is not shown.
                tv = TextView(this.context)
                tv.layoutParams = params
                tv.gravity = Gravity.CENTER
                tv.setPadding(15, 0, 15, 0 )
                tv.textSize = 16f
                tv.setTextColor(textColor)
                l.addView(tv)

                tv = TextView(this.context)
                tv.layoutParams = params
                tv.gravity = Gravity.CENTER
                tv.setPadding(15, 0, 15, 0 )
                tv.textSize = 16f
                tv.setTextColor(textColor)
                l.addView(tv)

                // A non-numeric period such as "SO" stays 0, so it passes the period-number
                // comparisons below.
                var period = 0
                try
                {
                    period = Integer.parseInt(periodScore.Period!!)
                }
                catch (nfe: NumberFormatException)
                {
                }

                // Sport 1 is baseball: each inning spans two period numbers (top and bottom)
                if (sportID == 1)
                {
                    // Innings are shown up to ceil(PeriodNumber / 2), or all innings once status
                    // is 3. For example, PeriodNumber 5 gives ceil(2.5) = 3, so innings 1 to 3 are
                    // filled.
                    if ((game.Status != null && game.Status == 3) || period <= ceil(game.PeriodNumber / 2.0))
                    {
                        // Played "N" leaves both cells of the inning blank.
                        if (periodScore.Played != "N")
                        {
                            tv = l.getChildAt(1) as TextView
                            tv.text = periodScore.AwayScore.toString()
                            // The top of inning k is half-inning 2k - 1. For example, "Top" with
                            // PeriodNumber 5 highlights the away cell of inning 3, because 3 * 2
                            // == 5 + 1.
                            if (game.Period != null && game.Period!!.startsWith("Top") && period * 2 == game.PeriodNumber + 1)
                                tv.setTextColor(possessionColor)

                            // When Played is "A", the home cell is filled only once status is 3,
                            // and it then shows "X" instead of a score.
                            if ((game.Status != null && game.Status == 3) || periodScore.Played != "A")
                            {
                                tv = l.getChildAt(2) as TextView
                                if ("A" == periodScore.Played)
                                    tv.text = "X"
                                else
                                    tv.text = periodScore.HomeScore.toString()

                                // The bottom of inning k is half-inning 2k. For example, "Bot"
                                // with PeriodNumber 6 highlights the home cell of inning 3.
                                if (game.Period != null && game.Period!!.startsWith("Bot") && period * 2 == game.PeriodNumber)
                                    tv.setTextColor(possessionColor)
                            }
                        }
                    }
                }
                else
                {
                    // For other sports the period number is compared with PeriodNumber directly,
                    // and a status of 3 shows every period.
                    if ((game.Status != null && game.Status == 3) || (period <= game.PeriodNumber && periodScore.Played != "N"))
                    {
                        // Sport 4 shows shootout scores in parentheses
                        if (sportID == 4 && periodScore.Period == "SO")
                        {
                            tv = l.getChildAt(1) as TextView
                            // Locale.US gives ASCII digits whatever the device locale is.
                            tv.text = String.format(Locale.US, "(%d)", periodScore.AwayScore)

                            tv = l.getChildAt(2) as TextView
                            tv.text = String.format(Locale.US, "(%d)", periodScore.HomeScore)
                        }
                        else
                        {
                            tv = l.getChildAt(1) as TextView
                            tv.text = String.format(Locale.US, "%d", periodScore.AwayScore)

                            tv = l.getChildAt(2) as TextView
                            tv.text = String.format(Locale.US, "%d", periodScore.HomeScore)
                        }
                    }
                }

                binding.layoutPeriods.addView(l)
            }
        }

        binding.tvTeam1Score.text = game.AwayScore.toString()
        binding.tvTeam2Score.text = game.HomeScore.toString()
        // League 98 keeps the "Total" header even though it belongs to sport 1.
        if (sportID == 1 && game.League_2 != 98)
        {
            binding.tvScoresHeader.text = "R"

            binding.tvHitsHeader.text = "H"
            binding.tvErrorsHeader.text = "E"

            // The hits and errors views are written only in this branch.
            binding.tvTeam1Hits.text = game.AwayHits.toString()
            binding.tvTeam2Hits.text = game.HomeHits.toString()
            binding.tvTeam1Errors.text = game.AwayErrors.toString()
            binding.tvTeam2Errors.text = game.HomeErrors.toString()
        }
        else
        {
            // The else branch leaves the hits and errors views unchanged.
            binding.tvScoresHeader.text = "Total"
        }
    }
}
