/*
 * Shows a team's season player statistics as a sectioned list of sortable tables that scroll
 * sideways, for baseball, football, basketball or hockey. The constructor checks the runtime type
 * of the stats object. It sizes two arrays with one slot per section, holding the chosen sort
 * column and the horizontal scroll offset, and then builds a flat item list of headers, player
 * rows and blank dividers, each tagged with its section index. Binding reads that section index to
 * apply the section's sort highlight and scroll offset. Tapping a header column stores the new
 * column, rebuilds the list and redraws everything. Scrolling any row stores its offset and
 * reports the whole array to scrollListener, while updateScrollPosition pushes an offset array
 * back onto the rows on screen.
 */
package dalvilin.sports.modules.team.stats.playersstats

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import dalvilin.sports.R
import dalvilin.sports.modules.team.stats.playersstats.viewholders.BaseballSeasonBattingStatsHeaderView
import dalvilin.sports.modules.team.stats.playersstats.viewholders.BaseballSeasonBattingStatsViewHolder
import dalvilin.sports.modules.team.stats.playersstats.viewholders.BaseballSeasonPitchingStatsHeaderView
import dalvilin.sports.modules.team.stats.playersstats.viewholders.BaseballSeasonPitchingStatsViewHolder
import dalvilin.sports.modules.team.stats.playersstats.viewholders.BasketballSeasonStatsHeaderView
import dalvilin.sports.modules.team.stats.playersstats.viewholders.BasketballSeasonStatsViewHolder
import dalvilin.sports.modules.team.stats.playersstats.viewholders.FootballSeasonDefensiveStatsHeaderView
import dalvilin.sports.modules.team.stats.playersstats.viewholders.FootballSeasonDefensiveStatsViewHolder
import dalvilin.sports.modules.team.stats.playersstats.viewholders.FootballSeasonKickingStatsHeaderView
import dalvilin.sports.modules.team.stats.playersstats.viewholders.FootballSeasonKickingStatsViewHolder
import dalvilin.sports.modules.team.stats.playersstats.viewholders.FootballSeasonPassingStatsHeaderView
import dalvilin.sports.modules.team.stats.playersstats.viewholders.FootballSeasonPassingStatsViewHolder
import dalvilin.sports.modules.team.stats.playersstats.viewholders.FootballSeasonPuntingStatsHeaderView
import dalvilin.sports.modules.team.stats.playersstats.viewholders.FootballSeasonPuntingStatsViewHolder
import dalvilin.sports.modules.team.stats.playersstats.viewholders.FootballSeasonReceivingStatsHeaderView
import dalvilin.sports.modules.team.stats.playersstats.viewholders.FootballSeasonReceivingStatsViewHolder
import dalvilin.sports.modules.team.stats.playersstats.viewholders.FootballSeasonRushingStatsHeaderView
import dalvilin.sports.modules.team.stats.playersstats.viewholders.FootballSeasonRushingStatsViewHolder
import dalvilin.sports.modules.team.stats.playersstats.viewholders.HockeySeasonStatsGoaltendersHeaderView
import dalvilin.sports.modules.team.stats.playersstats.viewholders.HockeySeasonStatsGoaltendersViewHolder
import dalvilin.sports.modules.team.stats.playersstats.viewholders.HockeySeasonStatsSkatersHeaderView
import dalvilin.sports.modules.team.stats.playersstats.viewholders.HockeySeasonStatsSkatersViewHolder
import dalvilin.sports.modules.team.stats.playersstats.viewholders.base.BaseSeasonStatsHeaderView
import dalvilin.sports.modules.team.stats.playersstats.viewholders.base.BaseSeasonStatsItemView
import dalvilin.sportsdata.data.Player
import dalvilin.sportsdata.model.BaseballSeasonBattingStats
import dalvilin.sportsdata.model.BaseballSeasonPitchingStats
import dalvilin.sportsdata.model.BaseballSeasonStatsCollection
import dalvilin.sportsdata.model.BasketballSeasonStats
import dalvilin.sportsdata.model.BasketballSeasonStatsCollection
import dalvilin.sportsdata.model.FootballDefensiveStats
import dalvilin.sportsdata.model.FootballKickingStats
import dalvilin.sportsdata.model.FootballPassingStats
import dalvilin.sportsdata.model.FootballPuntingStats
import dalvilin.sportsdata.model.FootballReceivingStats
import dalvilin.sportsdata.model.FootballRushingStats
import dalvilin.sportsdata.model.FootballSeasonStatsCollection
import dalvilin.sportsdata.model.HockeySeasonGoaltenderStats
import dalvilin.sportsdata.model.HockeySeasonPlayerStats
import dalvilin.sportsdata.model.HockeySeasonStatsCollection
import dalvilin.sportslib.common.ui.adapters.base.BaseItemClickListener
import dalvilin.sportslib.common.ui.adapters.base.BaseSectionAdapter
import dalvilin.sportslib.utils.UIUtils

/**
 * playersStats is matched by type only at runtime. An object that is none of the four season
 * collections sets neither array and leaves the item list as it was. When savedFields has exactly
 * the section count for the sport, that same array instance becomes selectedStatField, so later
 * column taps write into the caller's array.
 */
class PlayerStatsAdapter(private val playersStats: Any, savedFields: IntArray?) : BaseSectionAdapter() {

    // -------------
    // Properties
    // -------------
    var itemClickListener: BaseItemClickListener<Int>? = null

    // SCROLL
    private lateinit var scrollOffset: IntArray
    /**
     * Receives the adapter's own offset array, not a copy, each time a header or player row is
     * scrolled by a changing amount. Index i holds the horizontal offset of section i.
     */
    var scrollListener: ScrollListener? = null

    // FIELDS
    lateinit var selectedStatField: IntArray

    /**
     * View-type ids. Each must be distinct and needs a branch in onCreateViewHolder. Every header
     * and row id must also appear in the matching group of onBindViewHolder, and the blank divider
     * is the only id with no bind step.
     */
    companion object {
        private const val kItemTypeBlankDivider = 80
        private const val kItemTypeBaseballBattingHeader = 1
        private const val kItemTypeBaseballPitchingHeader = 2
        private const val kItemTypeBaseballBattingItem = 3
        private const val kItemTypeBaseballPitchingItem = 4
        private const val kItemTypeFootballPassingHeader = 5
        private const val kItemTypeFootballRushingHeader = 6
        private const val kItemTypeFootballReceivingHeader = 7
        private const val kItemTypeFootballKickingHeader = 8
        private const val kItemTypeFootballPuntingHeader = 9
        private const val kItemTypeFootballDefenseHeader = 16
        private const val kItemTypeFootballPassingItem = 17
        private const val kItemTypeFootballRushingItem = 18
        private const val kItemTypeFootballReceivingItem = 19
        private const val kItemTypeFootballKickingItem = 20
        private const val kItemTypeFootballPuntingItem = 21
        private const val kItemTypeFootballDefenseItem = 22
        private const val kItemTypeBasketballHeader = 23
        private const val kItemTypeBasketballItem = 24
        private const val kItemTypeHockeySkatersHeader = 25
        private const val kItemTypeHockeySkatersItem = 32
        private const val kItemTypeHockeyGoaltendersHeader = 33
        private const val kItemTypeHockeyGoaltendersItem = 34
    }

    init {

        if (playersStats is BaseballSeasonStatsCollection) {
            // Baseball has two sections: batting is 0 and pitching is 1. A saved array of any
            // other length, such as a six-slot football array, is replaced by zeros, which selects
            // the first column of every section.
            selectedStatField = if (savedFields == null || savedFields.size != 2) {
                intArrayOf(0, 0)
            } else {
                savedFields
            }
            // Offsets always start at zero, so only the sort choice survives recreation.
            scrollOffset = intArrayOf(0, 0)
        } else if (playersStats is FootballSeasonStatsCollection) {
            // The six football sections are passing, rushing, receiving, kicking, punting and
            // defense, indexed 0 to 5 in the order refreshStatsItems tags them.
            selectedStatField = if (savedFields == null || savedFields.size != 6) {
                intArrayOf(0, 0, 0, 0, 0, 0)
            } else {
                savedFields
            }
            scrollOffset = intArrayOf(0, 0, 0, 0, 0, 0)
        } else if (playersStats is BasketballSeasonStatsCollection) {
            // Basketball is one table, so a single slot covers both the sort column and the
            // offset.
            selectedStatField = if (savedFields == null || savedFields.size != 1) {
                intArrayOf(0)
            } else {
                savedFields
            }
            scrollOffset = intArrayOf(0)
        } else if (playersStats is HockeySeasonStatsCollection) {
            // Hockey uses section 0 for skaters and section 1 for goaltenders.
            selectedStatField = if (savedFields == null || savedFields.size != 2) {
                intArrayOf(0, 0)
            } else {
                savedFields
            }
            scrollOffset = intArrayOf(0, 0)
        }

        // Must run after both arrays are set, because the comparators in refreshStatsItems index
        // selectedStatField.
        refreshStatsItems()
    }

    // -------------
    // Lifecycle
    // -------------
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Each type id inflates its own layout and wraps it in the holder class that
        // onBindViewHolder later casts to. An id with no branch throws, so any new view type needs
        // an entry here.
        when (viewType) {
            kItemTypeBaseballBattingHeader -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.list_header_baseball_season_batting_stats, parent, false)
                return BaseballSeasonBattingStatsHeaderView(view)
            }
            kItemTypeBaseballPitchingHeader -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.list_header_baseball_season_pitching_stats, parent, false)
                return BaseballSeasonPitchingStatsHeaderView(view)
            }
            kItemTypeBaseballBattingItem -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_baseball_season_batting_stats, parent, false)
                return BaseballSeasonBattingStatsViewHolder(view)
            }
            kItemTypeBaseballPitchingItem -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_baseball_season_pitching_stats, parent, false)
                return BaseballSeasonPitchingStatsViewHolder(view)
            }
            kItemTypeFootballPassingHeader -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.list_header_football_season_passing_stats, parent, false)
                return FootballSeasonPassingStatsHeaderView(view)
            }
            kItemTypeFootballRushingHeader -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.list_header_football_season_rushing_stats, parent, false)
                return FootballSeasonRushingStatsHeaderView(view)
            }
            kItemTypeFootballReceivingHeader -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.list_header_football_season_receiving_stats, parent, false)
                return FootballSeasonReceivingStatsHeaderView(view)
            }
            kItemTypeFootballKickingHeader -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.list_header_football_season_kicking_stats, parent, false)
                return FootballSeasonKickingStatsHeaderView(view)
            }
            kItemTypeFootballPuntingHeader -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.list_header_football_season_punting_stats, parent, false)
                return FootballSeasonPuntingStatsHeaderView(view)
            }
            kItemTypeFootballDefenseHeader -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.list_header_football_season_defensive_stats, parent, false)
                return FootballSeasonDefensiveStatsHeaderView(view)
            }
            kItemTypeFootballPassingItem -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_football_season_passing_stats, parent, false)
                return FootballSeasonPassingStatsViewHolder(view)
            }
            kItemTypeFootballRushingItem -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_football_season_rushing_stats, parent, false)
                return FootballSeasonRushingStatsViewHolder(view)
            }
            kItemTypeFootballReceivingItem -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_football_season_receiving_stats, parent, false)
                return FootballSeasonReceivingStatsViewHolder(view)
            }
            kItemTypeFootballKickingItem -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_football_season_kicking_stats, parent, false)
                return FootballSeasonKickingStatsViewHolder(view)
            }
            kItemTypeFootballPuntingItem -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_football_season_punting_stats, parent, false)
                return FootballSeasonPuntingStatsViewHolder(view)
            }
            kItemTypeFootballDefenseItem -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_football_season_defensive_stats, parent, false)
                return FootballSeasonDefensiveStatsViewHolder(view)
            }
            kItemTypeBasketballHeader -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.list_header_basketball_season_stats, parent, false)
                return BasketballSeasonStatsHeaderView(view)
            }
            kItemTypeBasketballItem -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_basketball_season_stats, parent, false)
                return BasketballSeasonStatsViewHolder(view)
            }
            kItemTypeHockeySkatersHeader -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.list_header_hockey_season_stats_skaters, parent, false)
                return HockeySeasonStatsSkatersHeaderView(view)
            }
            kItemTypeHockeySkatersItem -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_hockey_season_stats_skaters, parent, false)
                return HockeySeasonStatsSkatersViewHolder(view)
            }
            kItemTypeHockeyGoaltendersHeader -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.list_header_hockey_season_stats_goaltenders, parent, false)
                return HockeySeasonStatsGoaltendersHeaderView(view)
            }
            kItemTypeHockeyGoaltendersItem -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_hockey_season_stats_goaltenders, parent, false)
                return HockeySeasonStatsGoaltendersViewHolder(view)
            }
            // The divider uses the plain base ViewHolder, and onBindViewHolder has no branch that
            // touches it.
            kItemTypeBlankDivider -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_divider_blank_medium, parent, false)
                return ViewHolder(view)
            }
            else -> throw Exception()
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // When getItemSection returns null, section 0 is used, so the array lookups further down
        // stay in range.
        val section = getItemSection(position) ?: 0

        when(getItemViewType(position)) {
            kItemTypeBaseballBattingHeader,
            kItemTypeBaseballPitchingHeader,
            kItemTypeFootballPassingHeader,
            kItemTypeFootballRushingHeader,
            kItemTypeFootballReceivingHeader,
            kItemTypeFootballKickingHeader,
            kItemTypeFootballPuntingHeader,
            kItemTypeFootballDefenseHeader,
            kItemTypeBasketballHeader,
            kItemTypeHockeySkatersHeader,
            kItemTypeHockeyGoaltendersHeader -> {
                // This cast holds only because onCreateViewHolder builds a
                // BaseSeasonStatsHeaderView subclass for every header id listed in this branch.
                setupStatsHeaderView(section, holder as BaseSeasonStatsHeaderView)
            }
            kItemTypeBaseballBattingItem,
            kItemTypeBaseballPitchingItem,
            kItemTypeFootballPassingItem,
            kItemTypeFootballRushingItem,
            kItemTypeFootballReceivingItem,
            kItemTypeFootballKickingItem,
            kItemTypeFootballPuntingItem,
            kItemTypeFootballDefenseItem,
            kItemTypeBasketballItem,
            kItemTypeHockeySkatersItem,
            kItemTypeHockeyGoaltendersItem -> {
                // Likewise, every row id listed here is created as a BaseSeasonStatsItemView
                // subclass, so the cast and the scrollView and textViews it exposes are available.
                setupStatsItemView(section, holder as BaseSeasonStatsItemView)
            }
        }
    }

    /**
     * A recycled holder can arrive still scrolled for another section or for an older offset.
     * Snapping it to its section's stored offset on attach keeps its columns aligned with the rest
     * of the table.
     */
    override fun onViewAttachedToWindow(holder: ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // bindingAdapterPosition can be NO_POSITION at this point. Whatever getItemSection returns
        // for it, a null falls back to section 0.
        val section = getItemSection(holder.bindingAdapterPosition) ?: 0

        // Dividers match neither branch and are never scrolled.
        if (holder is BaseSeasonStatsHeaderView) {
            holder.scrollView.scrollTo(scrollOffset[section], 0)
        } else if (holder is BaseSeasonStatsItemView) {
            holder.scrollView.scrollTo(scrollOffset[section], 0)
        }
    }

    /**
     * Moves every visible row to its section's offset, so the columns of one table scroll together.
     */
    fun updateScrollPosition(recyclerView: RecyclerView, scrollOffset: IntArray) {
        // Only the children currently laid out are moved. The argument shadows the field and is
        // not stored, so rows bound later take their offset from this adapter's own scrollOffset
        // instead.
        for (i in 0 until recyclerView.childCount) {
            val holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i))
            val section = getItemSection(holder.bindingAdapterPosition) ?: 0
            // An array shorter than this list's section count is tolerated. For example, a
            // one-slot array on a six-section football list moves only the section 0 rows and
            // leaves the rest untouched.
            if (section >= scrollOffset.size) continue
            // Rows already at the target offset are skipped, so the row the user is dragging,
            // whose listener produced the offset, is not scrolled again.
            when (holder) {
                is BaseSeasonStatsHeaderView -> if (holder.scrollView.scrollX != scrollOffset[section]) holder.scrollView.scrollTo(scrollOffset[section], 0)
                is BaseSeasonStatsItemView -> if (holder.scrollView.scrollX != scrollOffset[section]) holder.scrollView.scrollTo(scrollOffset[section], 0)
            }
        }
    }

    // ------------
    // Setup methods
    // ------------
    private fun refreshStatsItems() {

        if (playersStats is BaseballSeasonStatsCollection) {
            // Each call rebuilds the list from scratch. Clearing first keeps a header tap from
            // appending a second copy of every table.
            items.clear()

            // No need for headers if only batting or pitching stats are being shown
            if (playersStats.battingStats != null && playersStats.pitchingStats != null) {
                // Batting rows still carry section 0 when this header is omitted, so their
                // highlight and scroll offset use slot 0 either way.
                items.add(Item(kItemTypeBaseballBattingHeader, null, 0))
            }

            // Sort batting stats
            playersStats.battingStats?.sortedWith(Comparator<BaseballSeasonBattingStats> { p0, p1 ->
                when(selectedStatField[0]) {
                    // Every integer case subtracts p0 from p1, so larger values come first. With
                    // 10 games for p0 and 12 for p1 the result is 2, which places p1 ahead.
                    // Missing counts are treated as 0. sortedWith returns a new sorted list and is
                    // stable, so ties keep the incoming order. A column index with no case falls
                    // to else and returns 0, which also keeps the incoming order.
                    0 -> (p1.games ?: 0) - (p0.games ?: 0) // G
                    1 -> (p1.atBats ?: 0) - (p0.atBats ?: 0) // AB
                    2 -> (p1.runs ?: 0) - (p0.runs ?: 0) // R
                    3 -> (p1.hits ?: 0) - (p0.hits ?: 0) // H
                    4 -> (p1.doubles ?: 0) - (p0.doubles ?: 0) // 2B
                    5 -> (p1.triples ?: 0) - (p0.triples ?: 0) // 3B
                    6 -> (p1.homeruns ?: 0) - (p0.homeruns ?: 0) // HR
                    7 -> (p1.rbi ?: 0) - (p0.rbi ?: 0) // RBI
                    8 -> (p1.walks ?: 0) - (p0.walks ?: 0) // BB
                    9 -> (p1.strikeouts ?: 0) - (p0.strikeouts ?: 0) // SO
                    10 -> (p1.stolenBases ?: 0) - (p0.stolenBases ?: 0) // SB
                    11 -> (p1.caughtStealing ?: 0) - (p0.caughtStealing ?: 0) // CS
                    // In this float form, a null value on p1 makes the pair compare as equal
                    // whatever p0 holds. A null on p0 alone is compared as 0f, so p1 ranks above
                    // it whenever p1's value is positive.
                    12 -> p1.battingAvg?.compareTo(p0.battingAvg ?: 0f) ?: 0 // BA
                    13 -> p1.onBasePct?.compareTo(p0.onBasePct ?: 0f) ?: 0 // OBP
                    14 -> p1.sluggingPct?.compareTo(p0.sluggingPct ?: 0f) ?: 0 // SLG
                    else -> 0
                }
            })?.forEach {
                items.add(Item(kItemTypeBaseballBattingItem, it, 0))
            }

            // Divider
            items.add(Item(kItemTypeBlankDivider))

            // Pitching
            items.add(Item(kItemTypeBaseballPitchingHeader, null, 1))
            // Pitching rows and their header are tagged with section 1, so they read
            // selectedStatField[1] and scrollOffset[1].
            playersStats.pitchingStats?.sortedWith(Comparator<BaseballSeasonPitchingStats> { p0, p1 ->
                when(selectedStatField[1]) {
                    0 -> (p1.games ?: 0) - (p0.games ?: 0) // G
                    1 -> (p1.gamesStarted ?: 0) - (p0.gamesStarted ?: 0) // GS
                    2 -> (p1.wins ?: 0) - (p0.wins ?: 0) // W
                    3 -> (p1.losses ?: 0) - (p0.losses ?: 0) // L
                    4 -> (p1.saves ?: 0) - (p0.saves ?: 0) // SV
                    // Innings pitched is compared as a float with the same null handling as the
                    // batting averages, highest first.
                    5 -> p1.inningsPitched?.compareTo(p0.inningsPitched ?: 0f) ?: 0 // IP
                    6 -> (p1.completeGames ?: 0) - (p0.completeGames ?: 0) // CG
                    7 -> (p1.shutouts ?: 0) - (p0.shutouts ?: 0) // SHO
                    8 -> (p1.walks ?: 0) - (p0.walks ?: 0) // BB
                    9 -> (p1.strikeouts ?: 0) - (p0.strikeouts ?: 0) // SO
                    10 -> (p1.homeruns ?: 0) - (p0.homeruns ?: 0) // HR
                    // ERA and WHIP swap p0 and p1, so the lowest value comes first. With p0 at
                    // 2.50 and p1 at 3.10, p0.compareTo(p1) is negative and the 2.50 pitcher stays
                    // ahead.
                    11 -> p0.earnedRunAvg?.compareTo(p1.earnedRunAvg ?: 0f) ?: 0 // ERA
                    12 -> p0.whip?.compareTo(p1.whip ?: 0f) ?: 0 // WHIP
                    else -> 0
                }
            })?.forEach {
                items.add(Item(kItemTypeBaseballPitchingItem, it, 1))
            }

        } else if (playersStats is FootballSeasonStatsCollection) {
            // The football branch rebuilds all six tables on every call, even when only one
            // section's sort column changed.
            items.clear()

            // Passing
            items.add(Item(kItemTypeFootballPassingHeader, null, 0))
            // Each football table passes its section index both to selectedStatField in its
            // comparator and to its items. Those two numbers must agree, or a tap on one header
            // would re-sort another table.
            playersStats.passingStats?.sortedWith(Comparator<FootballPassingStats> { p0, p1 ->
                when(selectedStatField[0]) {
                    0 -> (p1.completions ?: 0) - (p0.completions ?: 0) // COMP
                    1 -> (p1.attempts ?: 0) - (p0.attempts ?: 0) // ATT
                    2 -> (p1.yards ?: 0) - (p0.yards ?: 0) // YDS
                    3 -> (p1.touchdowns ?: 0) - (p0.touchdowns ?: 0) // TD
                    4 -> (p1.interceptions ?: 0) - (p0.interceptions ?: 0) // INT
                    5 -> (p1.longPlay ?: 0) - (p0.longPlay ?: 0) // LNG
                    6 -> p1.rating?.compareTo(p0.rating ?: 0f) ?: 0 // RATE
                    else -> 0
                }
            })?.forEach {
                items.add(Item(kItemTypeFootballPassingItem, it, 0))
            }

            // A divider follows each football table except the last. Headers and dividers are
            // added even when the stat list between them is null, so the sequence of sections
            // stays fixed.
            items.add(Item(kItemTypeBlankDivider))

            // Rushing
            items.add(Item(kItemTypeFootballRushingHeader, null, 1))
            playersStats.rushingStats?.sortedWith(Comparator<FootballRushingStats> { p0, p1 ->
                when(selectedStatField[1]) {
                    0 -> (p1.attempts ?: 0) - (p0.attempts ?: 0) // ATT
                    1 -> (p1.yards ?: 0) - (p0.yards ?: 0) // YDS
                    // Average yards per carry is only compared when both players have attempts,
                    // which avoids dividing by zero. For example, 100 yards on 20 carries (5.0)
                    // against 90 on 10 (9.0) gives a negative result and puts the 9.0 player
                    // first. If either player has no attempts, the one with more attempts comes
                    // first.
                    2 -> if ((p1.attempts ?: 0) > 0 && (p0.attempts ?: 0) > 0) {
                        ((p1.yards ?: 0) / (p1.attempts ?: 0).toFloat()).compareTo((p0.yards ?: 0) / (p0.attempts ?: 0).toFloat()) // AVG
                    } else {
                        (p1.attempts ?: 0) - (p0.attempts ?: 0)
                    }
                    3 -> (p1.touchdowns ?: 0) - (p0.touchdowns ?: 0) // TD
                    4 -> (p1.longPlay ?: 0) - (p0.longPlay ?: 0) // LNG
                    5 -> (p1.fumbles ?: 0) - (p0.fumbles ?: 0) // FUM
                    else -> 0
                }
            })?.forEach {
                items.add(Item(kItemTypeFootballRushingItem, it, 1))
            }

            items.add(Item(kItemTypeBlankDivider))

            // Receiving
            items.add(Item(kItemTypeFootballReceivingHeader, null, 2))
            playersStats.receivingStats?.sortedWith(Comparator<FootballReceivingStats> { p0, p1 ->
                when(selectedStatField[2]) {
                    0 -> (p1.receptions ?: 0) - (p0.receptions ?: 0) // REC
                    1 -> (p1.yards ?: 0) - (p0.yards ?: 0) // YDS
                    // Uses the same rule as rushing, with yards per reception. A player with zero
                    // receptions falls back to comparing reception counts.
                    2 -> if ((p1.receptions ?: 0) > 0 && (p0.receptions ?: 0) > 0) {
                        ((p1.yards ?: 0) / (p1.receptions ?: 0).toFloat()).compareTo((p0.yards ?: 0) / (p0.receptions ?: 0).toFloat()) // AVG
                    } else {
                        (p1.receptions ?: 0) - (p0.receptions ?: 0)
                    }
                    3 -> (p1.touchdowns ?: 0) - (p0.touchdowns ?: 0) // TD
                    4 -> (p1.longPlay ?: 0) - (p0.longPlay ?: 0) // LNG
                    5 -> (p1.fumbles ?: 0) - (p0.fumbles ?: 0) // FUM
                    else -> 0
                }
            })?.forEach {
                items.add(Item(kItemTypeFootballReceivingItem, it, 2))
            }

            items.add(Item(kItemTypeBlankDivider))

            // Kicking
            items.add(Item(kItemTypeFootballKickingHeader, null, 3))
            playersStats.kickingStats?.sortedWith(Comparator<FootballKickingStats> { p0, p1 ->
                when(selectedStatField[3]) {
                    0 -> (p1.fieldGoals ?: 0) - (p0.fieldGoals ?: 0) // FG
                    1 -> (p1.fieldGoalAttempts ?: 0) - (p0.fieldGoalAttempts ?: 0) // FGA
                    2 -> (p1.fieldGoalLong ?: 0) - (p0.fieldGoalLong ?: 0) // LNG
                    3 -> (p1.extraPoints ?: 0) - (p0.extraPoints ?: 0) // XP
                    4 -> (p1.extraPointAttempts ?: 0) - (p0.extraPointAttempts ?: 0) // XPA
                    else -> 0
                }
            })?.forEach {
                items.add(Item(kItemTypeFootballKickingItem, it, 3))
            }

            items.add(Item(kItemTypeBlankDivider))

            // Punting
            items.add(Item(kItemTypeFootballPuntingHeader, null, 4))
            playersStats.puntingStats?.sortedWith(Comparator<FootballPuntingStats> { p0, p1 ->
                when(selectedStatField[4]) {
                    0 -> (p1.punts ?: 0) - (p0.punts ?: 0) // PUNT
                    // Punt averages are truncated to whole numbers before subtracting, so 42.7 and
                    // 42.1 both become 42 and tie, keeping their incoming order.
                    1 -> (p1.avgPunt?.toInt() ?: 0) - (p0.avgPunt?.toInt() ?: 0) // AVG
                    2 -> (p1.longPunt ?: 0) - (p0.longPunt ?: 0) // LNG
                    3 -> (p1.touchbacks ?: 0) - (p0.touchbacks ?: 0) // TB
                    4 -> (p1.inside20 ?: 0) - (p0.inside20 ?: 0) // IN 20
                    else -> 0
                }
            })?.forEach {
                items.add(Item(kItemTypeFootballPuntingItem, it, 4))
            }

            items.add(Item(kItemTypeBlankDivider))

            // Defense
            items.add(Item(kItemTypeFootballDefenseHeader, null, 5))
            playersStats.defensiveStats?.sortedWith(Comparator<FootballDefensiveStats> { p0, p1 ->
                when(selectedStatField[5]) {
                    0 -> (p1.tackles ?: 0) - (p0.tackles ?: 0) // TCKL
                    1 -> (p1.assists ?: 0) - (p0.assists ?: 0) // AST
                    // Sacks are fractional and go through the float comparison with its null
                    // handling.
                    2 -> p1.sacks?.compareTo(p0.sacks ?: 0f) ?: 0 // SACK
                    3 -> (p1.interceptions ?: 0) - (p0.interceptions ?: 0) // INT
                    4 -> (p1.interceptionYards ?: 0) - (p0.interceptionYards ?: 0) // IYDS
                    5 -> (p1.interceptionTouchdowns ?: 0) - (p0.interceptionTouchdowns ?: 0) // ITD
                    else -> 0
                }
            })?.forEach {
                items.add(Item(kItemTypeFootballDefenseItem, it, 5))
            }

        } else if (playersStats is BasketballSeasonStatsCollection) {
            items.clear()
            items.add(Item(kItemTypeBasketballHeader, null, 0))
            // The basketball collection is itself the list of player stats, so it is sorted
            // directly without a null check and has only one section.
            playersStats.sortedWith(Comparator<BasketballSeasonStats> { p0, p1 ->
                when(selectedStatField[0]) {
                    0 -> (p1.games ?: 0) - (p0.games ?: 0) // GP
                    // Playing time is an integer and is subtracted like the counts, most minutes
                    // first.
                    1 -> (p1.playTime ?: 0) - (p0.playTime ?: 0) // MIN
                    // These float columns replace a null with 0f on both sides before comparing,
                    // so a player without a value sorts below anyone with a positive one.
                    2 -> (p1.points ?: 0f).compareTo(p0.points ?: 0f) // PTS
                    3 -> (p1.rebounds ?: 0f).compareTo(p0.rebounds ?: 0f) // REB
                    4 -> (p1.assists ?: 0f).compareTo(p0.assists ?: 0f) // AST
                    5 -> (p1.blocks ?: 0f).compareTo(p0.blocks ?: 0f) // BLK
                    6 -> (p1.steals ?: 0f).compareTo(p0.steals ?: 0f) // STL
                    7 -> (p1.turnovers ?: 0f).compareTo(p0.turnovers ?: 0f) // TO
                    8 -> (p1.fieldGoalPct ?: 0f).compareTo(p0.fieldGoalPct ?: 0f) // FG%
                    9 -> (p1.threePointerPct ?: 0f).compareTo(p0.threePointerPct ?: 0f) // 3P%
                    10 -> (p1.freeThrowPct ?: 0f).compareTo(p0.freeThrowPct ?: 0f) // FT%
                    else -> 0
                }
            }).forEach {
                items.add(Item(kItemTypeBasketballItem, it, 0))
            }
        } else if (playersStats is HockeySeasonStatsCollection) {
            items.clear()

            // Skaters
            items.add(Item(kItemTypeHockeySkatersHeader, null, 0))
            playersStats.playerStats?.sortedWith(Comparator<HockeySeasonPlayerStats> { p0, p1 ->
                when(selectedStatField[0]) {
                    // Skaters use section 0 and goaltenders use section 1, matching the two slots
                    // set up for hockey in init.
                    0 -> (p1.games ?: 0) - (p0.games ?: 0) // G
                    1 -> (p1.goals ?: 0) - (p0.goals ?: 0) // G
                    2 -> (p1.assists ?: 0) - (p0.assists ?: 0) // A
                    // Points are computed here as goals plus assists. For example, 20+15=35 for p0
                    // against 18+19=37 for p1 gives 2, which puts p1 first.
                    3 -> ((p1.goals ?: 0) + (p1.assists ?: 0)) - ((p0.goals ?: 0) + (p0.assists ?: 0)) // P
                    4 -> (p1.shotsOnGoal ?: 0) - (p0.shotsOnGoal ?: 0) // S
                    // Plus-minus can be negative, and plain subtraction still orders it from
                    // highest to lowest.
                    5 -> (p1.plusMinus ?: 0) - (p0.plusMinus ?: 0) // +/-
                    6 -> (p1.powerPlayGoals ?: 0) - (p0.powerPlayGoals ?: 0) // PPG
                    7 -> (p1.powerPlayAssists ?: 0) - (p0.powerPlayAssists ?: 0) // PPA
                    8 -> (p1.shortHandedGoals ?: 0) - (p0.shortHandedGoals ?: 0) // SHG
                    9 -> (p1.shortHandedAssists ?: 0) - (p0.shortHandedAssists ?: 0) // SHA
                    10 -> (p1.penaltyMinutes ?: 0) - (p0.penaltyMinutes ?: 0) // PIM
                    11 -> (p1.hits ?: 0) - (p0.hits ?: 0) // HIT
                    12 -> (p1.faceoffsWon ?: 0) - (p0.faceoffsWon ?: 0) // FOW
                    13 -> (p1.faceoffsLost ?: 0) - (p0.faceoffsLost ?: 0) // FOL
                    14 -> p1.faceoffPct?.compareTo(p0.faceoffPct ?: 0f) ?: 0 // FO%
                    else -> 0
                }
            })?.forEach {
                items.add(Item(kItemTypeHockeySkatersItem, it, 0))
            }

            items.add(Item(kItemTypeBlankDivider))

            // Goaltenders
            items.add(Item(kItemTypeHockeyGoaltendersHeader, null, 1))
            playersStats.goaltenderStats?.sortedWith(Comparator<HockeySeasonGoaltenderStats> { p0, p1 ->
                when(selectedStatField[1]) {
                    0 -> (p1.games ?: 0) - (p0.games ?: 0) // G
                    1 -> (p1.wins ?: 0) - (p0.wins ?: 0) // W
                    2 -> (p1.losses ?: 0) - (p0.losses ?: 0) // L
                    3 -> (p1.overtimeLosses ?: 0) - (p0.overtimeLosses ?: 0) // TOL
                    4 -> (p1.shutouts ?: 0) - (p0.shutouts ?: 0) // SO
                    // Goals-against average swaps p0 and p1, so the lowest average comes first. A
                    // missing value counts as 0f and therefore ranks at the top.
                    5 -> (p0.goalsAgainstAvg ?: 0f).compareTo(p1.goalsAgainstAvg ?: 0f) // GAA
                    6 -> (p1.shotsAgainst ?: 0) - (p0.shotsAgainst ?: 0) // SA
                    7 -> (p1.goalsAgainst ?: 0) - (p0.goalsAgainst ?: 0) // GA
                    8 -> (p1.saves ?: 0) - (p0.saves ?: 0) // SV
                    // Save percentage is compared highest first, with a null counted as 0f.
                    9 -> (p1.savePct ?: 0f).compareTo(p0.savePct ?: 0f) // SV%
                    else -> 0
                }
            })?.forEach {
                items.add(Item(kItemTypeHockeyGoaltendersItem, it, 1))
            }
        }
    }

    private fun setupStatsHeaderView(section: Int, viewHolder: BaseSeasonStatsHeaderView) {

        // A button's index is the column number the comparators switch on. Buttons must therefore
        // follow the same order as the when cases for their section, or a tap sorts by a different
        // stat than the one shown.
        viewHolder.buttons.forEachIndexed { index, button ->
            button.setOnClickListener {
                // The new index must be written before refreshStatsItems, because the comparators
                // read it. The full redraw then rebinds every header, which moves the sort icon
                // and replaces these listeners.
                selectedStatField[section] = index
                refreshStatsItems()
                notifyDataSetChanged()
            }
        }

        // Setup scroll view
        viewHolder.scrollView.post {
            // Posting defers the scroll until after the freshly bound view has been laid out. The
            // offset is read when the runnable runs, so it picks up any change made in between.
            viewHolder.scrollView.scrollTo(scrollOffset[section], 0)
        }

        // Any scroll that changes the position, including scrollTo calls made by this adapter,
        // stores the new offset for this section and hands the whole array to scrollListener.
        viewHolder.scrollView.setOnScrollChangeListener { _, scrollX, _, _, _ ->
            scrollOffset[section] = scrollX
            scrollListener?.onScroll(scrollOffset)
        }

        // Sort icons
        viewHolder.sortIcons.forEachIndexed { index, imageView ->
            if (index == selectedStatField[section]) {
                // Sort icons and text views share indexes. The selected column shows its icon and
                // uses the blue text attribute, while every other column hides its icon with GONE,
                // so it takes no space, and uses the secondary text colour.
                imageView.visibility = View.VISIBLE
                viewHolder.textViews[index].setTextColor(UIUtils.getAttributeColor(viewHolder.itemView.context, R.attr.blueTextColor))
            } else {
                imageView.visibility = View.GONE
                viewHolder.textViews[index].setTextColor(UIUtils.getAttributeColor(viewHolder.itemView.context, R.attr.secondaryTextColor))
            }
        }
    }

    private fun setupStatsItemView(section: Int, viewHolder: BaseSeasonStatsItemView) {
        // Setup scroll view
        viewHolder.scrollView.post {
            // Uses the same deferred scroll as the header, so a newly bound row lines up with its
            // section's stored offset.
            viewHolder.scrollView.scrollTo(scrollOffset[section], 0)
        }

        // A row scroll updates the same section slot as the header scroll, which is what lets a
        // single horizontal swipe be mirrored onto the whole table.
        viewHolder.scrollView.setOnScrollChangeListener { _, scrollX, _, _, _ ->
            scrollOffset[section] = scrollX
            scrollListener?.onScroll(scrollOffset)
        }

        // Action listeners
        viewHolder.itemView.setOnClickListener {
            // The position check covers a tap on a row that is being removed or has not been
            // placed yet, when indexing items would be invalid.
            if (viewHolder.bindingAdapterPosition != RecyclerView.NO_POSITION) {
                // The cast requires every row's content to be a Player. Headers never reach this
                // code, because only row holders get this setup.
                itemClickListener?.onItemClicked((items[viewHolder.bindingAdapterPosition].content as Player).playerId)
            }
        }
        // A clickable child consumes its own taps, so contentLayout needs the same handler for
        // taps inside it to reach itemClickListener.
        viewHolder.contentLayout.setOnClickListener {
            if (viewHolder.bindingAdapterPosition != RecyclerView.NO_POSITION) {
                itemClickListener?.onItemClicked((items[viewHolder.bindingAdapterPosition].content as Player).playerId)
            }
        }
        // Cells in the sort column get the card background and bold text, so they line up with the
        // header column highlighted in setupStatsHeaderView. Other cells are reset, because
        // holders are reused across sorts.
        viewHolder.textViews.forEachIndexed { index, textView ->
            if (index == selectedStatField[section]) {
                textView.setBackgroundColor(UIUtils.getAttributeColor(viewHolder.itemView.context, R.attr.backgroundCardColor))
                textView.setTypeface(Typeface.DEFAULT_BOLD)
            } else {
                textView.setBackgroundColor(UIUtils.getAttributeColor(viewHolder.itemView.context, R.attr.backgroundCardSecondaryColor))
                textView.setTypeface(Typeface.DEFAULT)
            }
        }

        // Setup views
        when (viewHolder) {
            is BaseballSeasonBattingStatsViewHolder -> {
                // The holder's class decides which stats type the row content is cast to. It must
                // match the type stored with that row's view type in refreshStatsItems. The
                // content is looked up through the holder's adapter position rather than a
                // position argument.
                viewHolder.bind(items[viewHolder.bindingAdapterPosition].content as BaseballSeasonBattingStats)
            }
            is BaseballSeasonPitchingStatsViewHolder -> {
                viewHolder.bind(items[viewHolder.bindingAdapterPosition].content as BaseballSeasonPitchingStats)
            }
            is FootballSeasonPassingStatsViewHolder -> {
                viewHolder.bind(items[viewHolder.bindingAdapterPosition].content as FootballPassingStats)
            }
            is FootballSeasonRushingStatsViewHolder -> {
                viewHolder.bind(items[viewHolder.bindingAdapterPosition].content as FootballRushingStats)
            }
            is FootballSeasonReceivingStatsViewHolder -> {
                viewHolder.bind(items[viewHolder.bindingAdapterPosition].content as FootballReceivingStats)
            }
            is FootballSeasonKickingStatsViewHolder -> {
                viewHolder.bind(items[viewHolder.bindingAdapterPosition].content as FootballKickingStats)
            }
            is FootballSeasonPuntingStatsViewHolder -> {
                viewHolder.bind(items[viewHolder.bindingAdapterPosition].content as FootballPuntingStats)
            }
            is FootballSeasonDefensiveStatsViewHolder -> {
                viewHolder.bind(items[viewHolder.bindingAdapterPosition].content as FootballDefensiveStats)
            }
            is BasketballSeasonStatsViewHolder -> {
                viewHolder.bind(items[viewHolder.bindingAdapterPosition].content as BasketballSeasonStats)
            }
            is HockeySeasonStatsSkatersViewHolder -> {
                viewHolder.bind(items[viewHolder.bindingAdapterPosition].content as HockeySeasonPlayerStats)
            }
            is HockeySeasonStatsGoaltendersViewHolder -> {
                viewHolder.bind(items[viewHolder.bindingAdapterPosition].content as HockeySeasonGoaltenderStats)
            }
        }
    }

}
