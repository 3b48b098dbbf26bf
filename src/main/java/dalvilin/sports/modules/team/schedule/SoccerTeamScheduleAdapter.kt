/*
 * Turns a list of soccer games into a scrolling schedule for one team, with month headings and one
 * row per game. The constructor groups the games by month, flattens them into header rows and game
 * rows, and records where the first future game sits. The adapter then builds one of two holder
 * kinds by row type and binds each row. The game holder picks its score, status and win/draw/loss
 * badge from the game's status code and the team id passed in at construction.
 */
package dalvilin.sports.modules.team.schedule

import android.graphics.Color
import android.text.format.DateFormat
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import java.util.Date
import java.util.Locale
import kotlin.math.ceil
import dalvilin.sports.R
import dalvilin.sports.databinding.ListHeaderSectionBinding
import dalvilin.sports.databinding.ListItemSoccerTeamScheduleBinding
import dalvilin.sportsdata.model.Game
import dalvilin.sportsdata.utilities.Functions
import dalvilin.sportslib.common.ui.adapters.base.BaseHeaderFooterAdapter
import dalvilin.sportslib.common.ui.adapters.base.BaseItemClickListener
import dalvilin.sportslib.utils.UIUtils

/**
 * `primaryTeamId` decides which side's result the badge shows, and `itemClickListener` is read at
 * click time, so replacing it later also affects rows already bound.
 */
class SoccerTeamScheduleAdapter(
    games: List<Game>,
    private val primaryTeamId: Int,
    var itemClickListener: BaseItemClickListener<Game>?
) : BaseHeaderFooterAdapter() {

    /**
     * Index into `items` of the first game whose start is after the moment the adapter was built.
     * It stays 0, the first header, when every game is in the past or the list is empty.
     */
    var activePosition = 0

    init {
        items = ArrayList()

        //add games
        var previousGameDate: Date? = null
        // `mutableMapOf` keeps insertion order, so month sections follow the order in which each
        // month first appears in `games`. A month that shows up again later, out of order, is
        // merged into its earlier section and does not get a second header.
        val gamesMap = mutableMapOf<String, ArrayList<Game>>()
        // Each game is compared only with the last game that started a new day. For three games on
        // one day followed by one on the next day, the second and third get `DisplayDateStr` set
        // to null, and the fourth becomes the new reference.
        for (game in games) {
            //check if need to null date string
            if (previousGameDate != null && DateFormat.format("yyMMdd", game.startTime) == DateFormat.format("yyMMdd", previousGameDate)) {
                game.DisplayDateStr = null
            } else {
                previousGameDate = game.startTime
            }

            // The month label, such as a string built from the pattern "MMMM yyyy", is both the
            // grouping key and the header text shown later.
            var list = gamesMap[DateFormat.format("MMMM yyyy", game.startTime).toString()]
            if (list == null) {
                list = ArrayList()
                gamesMap.put(DateFormat.format("MMMM yyyy", game.startTime).toString(), list);
            }
            list.add(game)
        }

        // type 1 = section header, type 0 = game row
        for ((header, monthsGames) in gamesMap.entries) {
            // Type 1 rows carry the month string and type 0 rows carry a `Game`.
            // `onCreateViewHolder` and `onBindViewHolder` cast `content` based on this numbering.
            items.add(Item(1, header))
            for (game in monthsGames) {
                items.add(Item(0, game))
            }
        }

        //set active position to next game
        for (i in 0 until items.size) {
            // The clock is read again on every pass, so a game starting while the loop runs could
            // be judged either way.
            if (items[i].type == 0 && (items[i].content as Game).startTime.time > System.currentTimeMillis()) {
                activePosition = i
                break
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Every view type other than 1 gets the game layout, so `onBindViewHolder` must see the
        // same type values to cast safely.
        return if (viewType == 1) {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.list_header_section, parent, false)
            ViewHolder(v)
        } else {
            SoccerScheduleViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_soccer_team_schedule, parent, false))
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        val type = getItemViewType(position)
        if (type == 1) {
            val binding = ListHeaderSectionBinding.bind((holder.itemView))
            binding.headerTextView.text = item.content as String?
        } else {
            holder as SoccerScheduleViewHolder
            holder.bindGame(item.content as Game, primaryTeamId)
            // The lambda captures the bound `position` and looks the item up again when clicked.
            // It therefore reports whatever is at that index in `items` at click time.
            holder.itemView.setOnClickListener { itemClickListener?.onItemClicked(getItem(position).content as Game) }
        }
    }

    private class SoccerScheduleViewHolder(itemView: View) : ViewHolder(itemView) {

        val binding = ListItemSoccerTeamScheduleBinding.bind(itemView)

        /**
         * Holders are recycled, so each status branch sets visibility, text colour and badge again
         * rather than relying on defaults.
         */
        fun bindGame(item: Game, primaryTeamId: Int?) {
            val context = itemView.context
            binding.tvHomeTeamName.text = item.HomeTeamName
            binding.tvAwayTeamName.text = item.AwayTeamName

            // If the logo URL fails to load, the default soccer logo drawable is shown instead.
            UIUtils.displayImage(binding.ivHomeTeamLogo, Functions.getTeamDarkLogoURL(context, item.HomeTeamID), R.drawable.default_soccer_logo)
            UIUtils.displayImage(binding.ivAwayTeamLogo, Functions.getTeamDarkLogoURL(context, item.AwayTeamID), R.drawable.default_soccer_logo)

            //date text view
            if (item.displayDate != null) {
                binding.tvDateTime.visibility = View.VISIBLE
                binding.tvDateTime.text = DateFormat.format("MMM d", item.startTime)
            } else {
                binding.tvDateTime.visibility = View.GONE
            }

            //show game status based on status code
            when (item.Status) {

                // Status 1 shows the game as not yet played: the versus label instead of a score,
                // and the kick-off time or a to-be-determined label.
                1 -> {
                    //versus text view
                    binding.tvVersus.visibility = View.VISIBLE
                    binding.tvScore.visibility = View.INVISIBLE

                    //status text view
                    binding.tvStatus.setTextColor(UIUtils.getAttributeColor(context, R.attr.secondaryTextColor))
                    if (item.StartTimeTBD) {
                        binding.tvStatus.setText(R.string.abbr_to_be_determined)
                    } else {
                        // `FORMAT_SHOW_TIME` gives just the clock time, using the device's 12- or
                        // 24-hour setting.
                        binding.tvStatus.text = DateUtils.formatDateTime(context, item.startTime.time, DateUtils.FORMAT_SHOW_TIME)
                    }

                    //win/loss tv
                    binding.layoutWinLoss.setCardBackgroundColor(Color.TRANSPARENT)
                    binding.tvWinLoss.text = null
                }

                2 -> {
                    //versus text view
                    binding.tvVersus.visibility = View.INVISIBLE
                    binding.tvScore.visibility = View.VISIBLE

                    //score text view
                    binding.tvStatus.setTextColor(UIUtils.getAttributeColor(context, R.attr.blueTextColor))
                    // Null sub-scores on both sides give a plain score such as "2 - 1". If either
                    // side has one, the missing side counts as 0, so home 1 (4) and away 1 (3)
                    // reads "(4)1-1(3)".
                    if (item.AwaySubScore == null && item.HomeSubScore == null) {
                        binding.tvScore.text = String.format(Locale.US, "%d - %d", item.HomeScore, item.AwayScore)
                    } else {
                        binding.tvScore.text = String.format(Locale.US, "(%d)%d-%d(%d)", item.HomeSubScore ?: 0, item.HomeScore, item.AwayScore, item.AwaySubScore
                                ?: 0)
                    }

                    //status text view
                    if (item.Period == "Halftime") {
                        binding.tvStatus.setText(R.string.halftime)
                    } else if (item.Period != null && item.Period.startsWith("End")) {
                        binding.tvStatus.text = item.Period
                    } else {
                        // Both values are divided by 60 and rounded up. For example, GameTime 2710
                        // and ExtraTime 130 give "46' +3'", and with ExtraTime 0 only "46'" is
                        // shown.
                        if (item.ExtraTime != 0) {
                            binding.tvStatus.text = String.format(Locale.US, "%.0f' +%.0f'", ceil(item.GameTime / 60f), ceil(item.ExtraTime / 60f))
                        } else {
                            binding.tvStatus.text = String.format(Locale.US, "%.0f'", ceil(item.GameTime / 60f))
                        }
                    }

                    //win/loss tv
                    binding.layoutWinLoss.setCardBackgroundColor(Color.TRANSPARENT)
                    binding.tvWinLoss.text = null
                }

                // Statuses 3, 4 and 7 show the final score, with the period text as the status and
                // a result badge for the primary team.
                3, 4, 7 -> {

                    //versus text view
                    binding.tvVersus.visibility = View.INVISIBLE
                    binding.tvScore.visibility = View.VISIBLE

                    //score text view
                    binding.tvStatus.setTextColor(UIUtils.getAttributeColor(context, R.attr.primaryTextColor))
                    if (item.AwaySubScore == null && item.HomeSubScore == null) {
                        binding.tvScore.text = String.format(Locale.US, "%d - %d", item.HomeScore, item.AwayScore)
                    } else {
                        binding.tvScore.text = String.format(Locale.US, "(%d)%d-%d(%d)", item.HomeSubScore ?: 0, item.HomeScore, item.AwayScore, item.AwaySubScore
                                ?: 0)
                    }

                    //status text view
                    binding.tvStatus.text = item.Period

                    //win/loss tv
                    if (primaryTeamId != null) {
                        // A draw needs equal main scores and equal sub-scores. Two null sub-scores
                        // count as equal, but 1 with null on one side and 1 with null on the other
                        // does too, while 0 against null does not.
                        if ((item.HomeScore == item.AwayScore) && item.HomeSubScore == item.AwaySubScore) {
                            binding.tvWinLoss.text = "D"
                            binding.layoutWinLoss.setCardBackgroundColor(ContextCompat.getColor(context, R.color.gray_600))
                        } else if (primaryTeamId == item.HomeTeamID && (item.HomeScore > item.AwayScore
                                || item.HomeScore == item.AwayScore && (item.HomeSubScore ?: 0) > (item.AwaySubScore ?: 0))) {
                            // When the main scores are level, the sub-scores decide, with null
                            // treated as 0. Home 2 against 2 with sub-scores 5 and 4 is a win for
                            // a home primary team.
                            binding.tvWinLoss.text = "W"
                            binding.layoutWinLoss.setCardBackgroundColor(UIUtils.getAttributeColor(context, R.attr.greenTextColor))
                        } else if (primaryTeamId == item.HomeTeamID && (item.HomeScore < item.AwayScore
                                || item.HomeScore == item.AwayScore && (item.HomeSubScore ?: 0) < (item.AwaySubScore ?: 0))) {
                            binding.tvWinLoss.text = "L"
                            binding.layoutWinLoss.setCardBackgroundColor(UIUtils.getAttributeColor(context, R.attr.redTextColor))
                        } else if (primaryTeamId == item.HomeTeamID && (item.HomeScore < item.AwayScore
                                || item.HomeScore == item.AwayScore && (item.HomeSubScore ?: 0) < (item.AwaySubScore ?: 0))) {
                            binding.tvWinLoss.text = "L"
                            binding.layoutWinLoss.setCardBackgroundColor(UIUtils.getAttributeColor(context, R.attr.redTextColor))
                        } else if (primaryTeamId == item.AwayTeamID && (item.AwayScore > item.HomeScore
                                || item.AwayScore == item.HomeScore && (item.AwaySubScore ?: 0) > (item.HomeSubScore ?: 0))) {
                            // These are the same tests with the sides swapped, for when the
                            // primary team plays away.
                            binding.tvWinLoss.text = "W"
                            binding.layoutWinLoss.setCardBackgroundColor(UIUtils.getAttributeColor(context, R.attr.greenTextColor))
                        } else if (primaryTeamId == item.AwayTeamID && (item.AwayScore < item.HomeScore
                                || item.AwayScore == item.HomeScore && (item.AwaySubScore ?: 0) < (item.HomeSubScore ?: 0))) {
                            binding.tvWinLoss.text = "L"
                            binding.layoutWinLoss.setCardBackgroundColor(UIUtils.getAttributeColor(context, R.attr.redTextColor))
                        } else {
                            // Reached when the primary team is neither side, or when scores tie
                            // but the sub-score comparison with nulls as 0 finds no difference.
                            // Then the badge is cleared.
                            binding.tvWinLoss.text = null
                            binding.layoutWinLoss.setCardBackgroundColor(Color.TRANSPARENT)
                        }
                    } else {
                        binding.tvWinLoss.text = null
                        binding.layoutWinLoss.setCardBackgroundColor(Color.TRANSPARENT)
                    }
                }
                // Statuses 5 and 6 show no score, the versus label, and the period text in red.
                5, 6 -> {

                    //versus text view
                    binding.tvVersus.visibility = View.VISIBLE
                    binding.tvScore.visibility = View.INVISIBLE

                    //status text view
                    binding.tvStatus.setTextColor(UIUtils.getAttributeColor(context, R.attr.redTextColor))
                    binding.tvStatus.text = item.Period

                    //win/loss tv
                    binding.tvWinLoss.text = null
                    binding.layoutWinLoss.setCardBackgroundColor(Color.TRANSPARENT)
                }
            }
        }
    }
}
