/*
 * Fills one list row from a TennisMatch: alert counts from local storage, player names and flag
 * images, a status line picked by the match's Status code, and up to five set-score columns.
 * bindMatch first resets every view that a status branch may change, so each bind starts from the
 * same state. Then one branch shows the pieces for that status, and last the set columns are
 * written through setupTennisSet. The three arrays built in init share indexes 0..4, so set i
 * always lands in the same slot of each. setupTennisSet writes the score text and bolds the set
 * winner.
 */
package dalvilin.sports.adapter.viewholders

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.format.DateFormat
import android.text.format.DateUtils
import android.text.style.RelativeSizeSpan
import android.text.style.SuperscriptSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import java.util.LinkedList
import java.util.Locale
import dalvilin.sports.R
import dalvilin.sports.databinding.ListItemMatchTennisBinding
import dalvilin.sports.storage.LocalStorage
import dalvilin.sports.utilities.SportsUIUtils
import dalvilin.sportsdata.model.TennisMatch
import dalvilin.sportslib.common.ui.adapters.base.BaseHeaderFooterAdapter

class TennisMatchListViewHolder constructor(itemView: View) : BaseHeaderFooterAdapter.ViewHolder(itemView)
{
    private val binding : ListItemMatchTennisBinding = ListItemMatchTennisBinding.bind(itemView)
    private val tvPlayer1Sets: Array<TextView>
    private val tvPlayer2Sets: Array<TextView>
    private val viewSets: Array<LinearLayout>

    init {
        // Player 1 is drawn in the "Away" views and player 2 in the "Home" views; names, flags,
        // serving icons and winner checkmarks all keep this same pairing.
        tvPlayer1Sets = arrayOf(binding.tvSetAway1, binding.tvSetAway2, binding.tvSetAway3, binding.tvSetAway4, binding.tvSetAway5)
        tvPlayer2Sets = arrayOf(binding.tvSetHome1, binding.tvSetHome2, binding.tvSetHome3, binding.tvSetHome4, binding.tvSetHome5)
        viewSets = arrayOf(binding.viewSet1, binding.viewSet2, binding.viewSet3, binding.viewSet4, binding.viewSet5)
    }

    /**
     * shouldDisplayDate adds a "MMM d" date in front of the time for upcoming matches and in front
     * of the result for completed ones.
     */
    fun bindMatch(match: TennisMatch, shouldDisplayDate: Boolean = false)
    {
        val context : Context = itemView.context
        val localStorage: LocalStorage = LocalStorage.from(context)

        // Both counters start hidden and appear only when storage holds a non-empty list for this
        // MatchID, showing that list's size; the status branches below may hide them again.
        binding.countView.visibility = View.INVISIBLE
        binding.matchAlertCountView.visibility = View.GONE
        if (localStorage.tennisMatchNotifications != null)
        {
            val notifications: LinkedList<Int>? = localStorage.tennisMatchNotifications[match.MatchID]
            if (notifications != null && notifications.size > 0)
            {
                binding.countView.visibility = View.VISIBLE
                binding.countView.count = notifications.size

                binding.matchAlertCountView.visibility = View.VISIBLE
                binding.matchAlertCountView.count = notifications.size
            }
        }

        // The initial is the first character of the first name, or nothing when it is null, so
        // "Rafael"/"Nadal" gives "R. Nadal" and a null first name gives ". Nadal".
        var player1Initial = ""
        if (match.Player1AFirstName != null)
            player1Initial += match.Player1AFirstName[0]

        var player2Initial = ""
        if (match.Player2AFirstName != null)
            player2Initial += match.Player2AFirstName[0]

        binding.tvAwayTeamName.text = String.format(Locale.getDefault(), "%s. %s", player1Initial, match.Player1ALastName)
        binding.tvHomeTeamName.text = String.format(Locale.getDefault(), "%s. %s", player2Initial, match.Player2ALastName)

        // The flag URL is the imageBaseURL string plus the country ID, e.g. ID 12 gives base +
        // "/flags/flag_12.png".
        var imageUrl: String?
        imageUrl = context.getString(R.string.imageBaseURL) + String.format(Locale.getDefault(), "/flags/flag_%d.png", match.Player1ACountryID)
        SportsUIUtils.displayImage(binding.ivAwayTeamLogo, imageUrl)

        imageUrl = context.getString(R.string.imageBaseURL) + String.format(Locale.getDefault(), "/flags/flag_%d.png", match.Player2ACountryID)
        SportsUIUtils.displayImage(binding.ivHomeTeamLogo, imageUrl)

        // Winner icons, game score, status text and every set column are cleared here; only the
        // branch for the current status turns its own pieces back on.
        binding.ivAwayWinner.visibility = View.INVISIBLE
        binding.ivHomeWinner.visibility = View.INVISIBLE
        binding.viewGameScore.visibility = View.GONE
        binding.tvMatchStatus.visibility = View.GONE

        for (i in 0..4)
            viewSets[i].visibility = View.GONE

        // secondaryTextColorInt is a resource id, which is why it goes through
        // ContextCompat.getColor, while the green and blue values are ready colors. The reset
        // color matters because the Live branch turns this text green.
        val secondaryTextColorInt: Int = SportsUIUtils.getResourceByAttribute(context, R.attr.secondaryTextColor)
        val greenColor = SportsUIUtils.getAttributeColor(context, R.attr.greenTextColor)
        val blueColor = SportsUIUtils.getAttributeColor(context, R.attr.blueTextColor)
        binding.tvMatchStatus.setTextColor(ContextCompat.getColor(itemView.context, secondaryTextColorInt))

        when(match.Status)
        {
            //Upcoming
            1 -> {
                binding.tvStatus.visibility = View.VISIBLE
                // Gives e.g. "Mar 5 @ 7:30 PM" with the date, or just "7:30 PM" without it.
                binding.tvStatus.text = if (shouldDisplayDate) (String.format("%s @ %s", DateFormat.format("MMM d", match.startTime),
                        DateFormat.format("h:mm a", match.startTime))) else DateFormat.format("h:mm a", match.startTime)

                binding.ivAwayWinner.visibility = View.INVISIBLE
                binding.ivHomeWinner.visibility = View.INVISIBLE

                // For upcoming matches the alert counter is hidden and only countView can stay
                // visible.
                binding.matchAlertCountView.visibility = View.GONE
            }
            //Live / Delayed / To finish
            2, 4, 7 -> {

                binding.tvStatus.visibility = View.GONE

                binding.tvMatchStatus.visibility = View.VISIBLE
                // In this branch countView is hidden, so only matchAlertCountView can still show
                // the alert count.
                binding.countView.visibility = View.GONE


                if(match.Status == 2)
                {
                    binding.tvMatchStatus.text = "Live"
                    binding.tvMatchStatus.setTextColor(greenColor)
                }
                else if(match.Status == 4)
                {
                    // Delayed keeps the secondary text color set before the when.
                    binding.tvMatchStatus.text = "Delayed"
                }
                else if (match.Status == 7)
                {
                    // Shows only the start time from the match, e.g. "7:30 PM (to finish)".
                    binding.tvMatchStatus.text = String.format(Locale.getDefault(), "%s (to finish)",
                            DateUtils.formatDateTime(context, match.startTime.time, DateUtils.FORMAT_SHOW_TIME))
                }

                binding.viewGameScore.visibility = View.VISIBLE

                binding.tvGameScore1.text = match.Player1GameScore
                binding.tvGameScore2.text = match.Player2GameScore

                binding.tvGameScore1.setTextColor(greenColor)
                binding.tvGameScore2.setTextColor(greenColor)

                // During play the winner icon slots are reused as a serving marker: ServingCode 1
                // marks the away row, 2 the home row, and any other value marks neither.
                if(match.ServingCode == 1)
                {
                    binding.ivAwayWinner.visibility = View.VISIBLE
                    binding.ivAwayWinner.setImageResource(R.drawable.ic_sport_tennis)
                    binding.ivAwayWinner.setColorFilter(greenColor)

                }
                else if(match.ServingCode == 2)
                {
                    binding.ivHomeWinner.visibility = View.VISIBLE
                    binding.ivHomeWinner.setImageResource(R.drawable.ic_sport_tennis)
                    binding.ivHomeWinner.setColorFilter(greenColor)
                }
            }
            //Completed
            3 -> {
                binding.tvStatus.visibility = View.GONE

                binding.tvMatchStatus.visibility = View.VISIBLE
                binding.countView.visibility = View.GONE

                // With the date and SubStatus 2 this reads e.g. "Mar 5 - Walkover". Any SubStatus
                // other than 1 or 2 gives plain "Final".
                var completedString = if (shouldDisplayDate) String.format("%s - ", DateFormat.format("MMM d", match.startTime)) else ""
                completedString += when(match.SubStatus)
                {
                    1 -> "Final (retired)"
                    2 -> "Walkover"
                    else -> "Final"
                }
                binding.tvMatchStatus.text = completedString

                // WinnerCode 1 puts a blue checkmark on the away row and 2 on the home row; any
                // other value leaves both icons hidden from the reset.
                if(match.WinnerCode == 1)
                {
                    binding.ivAwayWinner.visibility = View.VISIBLE
                    binding.ivAwayWinner.setImageResource(R.drawable.ic_checkmark)
                    binding.ivAwayWinner.setColorFilter(blueColor)
                }
                else if(match.WinnerCode == 2)
                {
                    binding.ivHomeWinner.visibility = View.VISIBLE
                    binding.ivHomeWinner.setImageResource(R.drawable.ic_checkmark)
                    binding.ivHomeWinner.setColorFilter(blueColor)
                }
            }
            //Cancelled/Postponed
            5, 6 -> {
                binding.tvStatus.visibility = View.VISIBLE

                if(match.Status == 5)
                    binding.tvStatus.text = context.getString(R.string.games_adapter_postponed)
                else if(match.Status == 6)
                    binding.tvStatus.text = context.getString(R.string.games_adapter_cancelled)
            }
        }


        // The sum of sets won is the count of finished sets. At 2-1 it is 3, so indexes 0..2 may
        // be bolded and the set at index 3, still in play, stays plain.
        val currentSetNumber = match.Player1SetsWon + match.Player2SetsWon
        // Upcoming, postponed and cancelled matches show no set columns, because they stay GONE
        // from the reset above.
        if(match.Sets != null && match.Status != 1 &&
                match.Status != 5 && match.Status != 6)
        {
            for(i in 0..4)
            {
                // Sets past index 4 are never shown, since only five slots exist.
                if(i < match.Sets.size)
                {
                    //A set entry may be null; such a slot is left as it is
                    val set = match.Sets[i]
                    if (set != null)
                    {
                        viewSets[i].visibility = View.VISIBLE
                        setupTennisSet(i, currentSetNumber, set)
                    }
                }
                else
                {
                    // INVISIBLE hides the slot but keeps its space in the layout. The 0/0
                    // placeholder passed to setupTennisSet overwrites score text and typeface left
                    // there by an earlier bind.
                    viewSets[i].visibility = View.INVISIBLE
                    //Fill the unused slot with an empty placeholder set
                    val dummySet = TennisMatch.TennisMatchSet()
                    dummySet.Player1Score = 0
                    dummySet.Player2Score = 0
                    dummySet.Player1SubScore = 0
                    dummySet.Player2SubScore = 0
                    setupTennisSet(i, currentSetNumber, dummySet)
                }
            }
        }
    }



    /**
     * setNumber is the 0-based slot and must be 0..4 to index the arrays. currentSetNumber is the
     * count of finished sets; it decides whether this set may show a bold winner.
     */
    private fun setupTennisSet(setNumber: Int, currentSetNumber: Int, set: TennisMatch.TennisMatchSet)
    {
        // The game score is followed, when the tie-break score is above zero, by that score raised
        // and at 0.7 size. A 7 with tie-break 5 reads "7" with a small raised "5"; a tie-break of
        // 0 adds nothing.
        val playerScoreBuilder = SpannableStringBuilder(String.format(Locale.getDefault(), "%d", set!!.Player1Score))
        if (set.getPlayer1SubScore() > 0)
        {
            val playerTieBreakBuilder = SpannableStringBuilder(String.format(Locale.getDefault(), "%d", set.getPlayer1SubScore()))
            playerTieBreakBuilder.setSpan(SuperscriptSpan(), 0, playerTieBreakBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            playerTieBreakBuilder.setSpan(RelativeSizeSpan(0.7f), 0, playerTieBreakBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) // set size

            playerScoreBuilder.append(playerTieBreakBuilder)
        }
        tvPlayer1Sets[setNumber].text = playerScoreBuilder

        // Only finished sets get a bold winner. The larger game score decides first. When the
        // game scores are equal, the larger tie-break score decides. With 6-6 and
        // 0-0, neither side is bold.
        if (currentSetNumber >= (setNumber + 1))
        {
            // A 7-6 set bolds player 1 through the game-score comparison below. A 6-6 set with
            // tie-break 7-5 bolds player 1 here instead.
            if (set.Player1Score == set.Player2Score && set.getPlayer1SubScore() > set.getPlayer2SubScore())
                tvPlayer1Sets[setNumber].setTypeface(Typeface.DEFAULT_BOLD)
            else
            {
                if (set!!.Player1Score > set.Player2Score)
                    tvPlayer1Sets[setNumber].setTypeface(Typeface.DEFAULT_BOLD)
                else
                    tvPlayer1Sets[setNumber].setTypeface(Typeface.DEFAULT)
            }
        }
        else
            tvPlayer1Sets[setNumber].setTypeface(Typeface.DEFAULT)

        // Player 2's text is built the same way from Player2Score and its own tie-break score.
        val player2ScoreBuilder = SpannableStringBuilder(String.format(Locale.getDefault(), "%d", set!!.Player2Score))
        if (set.getPlayer2SubScore() > 0)
        {
            val playerTieBreakBuilder = SpannableStringBuilder(String.format(Locale.getDefault(), "%d", set.getPlayer2SubScore()))
            playerTieBreakBuilder.setSpan(SuperscriptSpan(), 0, playerTieBreakBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            playerTieBreakBuilder.setSpan(RelativeSizeSpan(0.7f), 0, playerTieBreakBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) // set size
            player2ScoreBuilder.append(playerTieBreakBuilder)
        }
        tvPlayer2Sets[setNumber].text = player2ScoreBuilder

        // The same rule as for player 1 with the sides swapped: a finished 4-6 set bolds player 2,
        // and a finished 6-4 set leaves player 2 plain.
        if (currentSetNumber >= (setNumber + 1))
        {
            if (set.Player1Score == set.Player2Score && set.getPlayer2SubScore() > set.getPlayer1SubScore())
                tvPlayer2Sets[setNumber].setTypeface(Typeface.DEFAULT_BOLD)
            else
            {
                if (set!!.Player2Score > set.Player1Score)
                    tvPlayer2Sets[setNumber].setTypeface(Typeface.DEFAULT_BOLD)
                else
                    tvPlayer2Sets[setNumber].setTypeface(Typeface.DEFAULT)
            }
        }
        else
            tvPlayer2Sets[setNumber].setTypeface(Typeface.DEFAULT)
    }
}
