/*
 * Shows the stats of one game as two pages, away at position 0 and home at position 1, each
 * holding a nested RecyclerView. The nested adapter is picked by the runtime type of statsData.
 * For baseball, basketball and hockey, a nested adapter of the matching type is reused and
 * refilled through updateWith. Otherwise a new one is created and wired with a horizontal
 * scroll-sync listener and a click listener that passes the tapped player's PlayerID on to
 * playerClickListener. Football always gets a new adapter, and assigning statsData rebinds both
 * pages.
 */
package dalvilin.sports.fragments

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dalvilin.sports.R
import dalvilin.sports.adapter.BaseballGameStatsAdapter
import dalvilin.sports.adapter.BasketballGameStatsAdapter
import dalvilin.sports.adapter.FootballGameStatsAdapter
import dalvilin.sports.adapter.HockeyGameStatsAdapter
import dalvilin.sportsdata.model.BaseballGameStats
import dalvilin.sportsdata.model.BasketballGameStats
import dalvilin.sportsdata.model.FootballGameStats
import dalvilin.sportsdata.model.HockeyGameStats
import dalvilin.sportsdata.model.League
import dalvilin.sportslib.common.ui.adapters.base.BaseItemClickListener

/**
 * The league is read only for its LeagueID, which is passed to each FootballGameStatsAdapter.
 */
internal class GameStatsPagerAdapter(private val league: League) : RecyclerView.Adapter<GameStatsTeamViewHolder>() {

    /**
     * Only the four game-stats types render anything; null or any other value leaves both pages as
     * they are, because the else branch does nothing.
     */
    var statsData:Any? = null
        set(value) {
            field = value
            // Both pages are rebound because the adapter cannot tell which side's data changed.
            notifyDataSetChanged()
        }

    /**
     * The click lambdas read this property at click time, so assigning it after the nested
     * adapters exist still takes effect.
     */
    var playerClickListener:BaseItemClickListener<Int>? = null

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): GameStatsTeamViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.pager_item_game_stats_team, parent, false)
        return GameStatsTeamViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: GameStatsTeamViewHolder, position: Int) {
        // The cast requires the page layout's nested list to use a LinearLayoutManager; the scroll
        // listeners capture it to find the visible rows.
        val layoutManager = holder.binding.recyclerView.layoutManager as LinearLayoutManager
        // This is reassigned when a new nested adapter has to be built.
        var adapter:RecyclerView.Adapter<*>? = holder.binding.recyclerView.adapter

        when (val data = statsData) {
            is BaseballGameStats -> {
               // An adapter is reused only when its type matches, so a page holder recycled from
               // another sport gets a fresh adapter.
               if (adapter!=null && adapter is BaseballGameStatsAdapter) {
                   // Position 0 is the away side; any other position, which can only be 1 here, is
                   // the home side.
                   if (position==0) {
                       adapter.updateWith(data.AwayBattingStats, data.AwayPitchingStats)
                   } else {
                       adapter.updateWith(data.HomeBattingStats, data.HomePitchingStats)
                   }

               } else {
                   adapter = BaseballGameStatsAdapter()
                   // When one row scrolls horizontally, the same offset is copied to every other
                   // visible row. The row that started the scroll is skipped. For example, with
                   // rows 3 to 8 visible and row 5 scrolled to 120, rows 3, 4, 6, 7 and 8 are set
                   // to 120.
                   adapter.setScrollListener { skipPosition: Int, scrollX: Int ->
                       val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
                       val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                       for (i in firstVisibleItem..lastVisibleItem) {
                           if (i != skipPosition) {
                               val viewHolder = holder.binding.recyclerView.findViewHolderForAdapterPosition(i)
                               if (viewHolder is BaseballGameStatsAdapter.BaseViewHolder) {
                                   viewHolder.horizontalScrollView.setScrollX(scrollX)
                               }
                           }
                       }
                   }
                   // Only the PlayerID of the tapped stat line is forwarded.
                   adapter.setItemClickListener { item ->
                       playerClickListener?.onItemClicked(item.PlayerID)
                   }
                   // The adapter is attached before it is filled, so updateWith notifies a list
                   // that is already bound to it.
                   holder.binding.recyclerView.setAdapter(adapter)
                   if (position==0) {
                       adapter.updateWith(data.AwayBattingStats, data.AwayPitchingStats)
                   } else {
                       adapter.updateWith(data.HomeBattingStats, data.HomePitchingStats)
                   }
               }

            }
            is BasketballGameStats -> {
                if (adapter!=null && adapter is BasketballGameStatsAdapter) {
                    if (position==0) {
                        adapter.updateWith(data.AwayStarters, data.AwayBench)
                    } else {
                        adapter.updateWith(data.HomeStarters, data.HomeBench)
                    }

                } else {
                    // Same reuse-or-create flow as the baseball branch, with the starters and
                    // bench lists.
                    adapter = BasketballGameStatsAdapter()
                    adapter.setScrollListener { skipPosition: Int, scrollX: Int ->
                        val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
                        val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                        for (i in firstVisibleItem..lastVisibleItem) {
                            if (i != skipPosition) {
                                val viewHolder = holder.binding.recyclerView.findViewHolderForAdapterPosition(i)
                                if (viewHolder is BaseballGameStatsAdapter.BaseViewHolder) {
                                    viewHolder.horizontalScrollView.setScrollX(scrollX)
                                }
                            }
                        }
                    }
                    adapter.setItemClickListener { item ->
                        playerClickListener?.onItemClicked(item.PlayerID)
                    }
                    holder.binding.recyclerView.setAdapter(adapter)
                    if (position==0) {
                        adapter.updateWith(data.AwayStarters, data.AwayBench)
                    } else {
                        adapter.updateWith(data.HomeStarters, data.HomeBench)
                    }
                }
            }
            is FootballGameStats -> {
                // Football never reuses the nested adapter; a new one is built on every bind, with
                // true for the away page and false for the home page.
                adapter = if (position==0) {
                    FootballGameStatsAdapter(data, true, league.LeagueID)
                } else {
                    FootballGameStatsAdapter(data, false, league.LeagueID)
                }
                adapter.setItemClickListener { item ->
                    playerClickListener?.onItemClicked(item.PlayerID)
                }
                holder.binding.recyclerView.setAdapter(adapter)
            }
            is HockeyGameStats -> {
                // Same reuse-or-create flow as the baseball branch, with the skater and goaltender
                // lists.
                if (adapter!=null && adapter is HockeyGameStatsAdapter) {
                    if (position==0) {
                        adapter.updateWith(data.AwayPlayerStats, data.AwayGoaltenderStats)
                    } else {
                        adapter.updateWith(data.HomePlayerStats, data.HomeGoaltenderStats)
                    }

                } else {
                    adapter = HockeyGameStatsAdapter()
                    adapter.setScrollListener { skipPosition: Int, scrollX: Int ->
                        val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
                        val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                        for (i in firstVisibleItem..lastVisibleItem) {
                            if (i != skipPosition) {
                                val viewHolder = holder.binding.recyclerView.findViewHolderForAdapterPosition(i)
                                if (viewHolder is BaseballGameStatsAdapter.BaseViewHolder) {
                                    viewHolder.horizontalScrollView.setScrollX(scrollX)
                                }
                            }
                        }
                    }
                    adapter.setItemClickListener { item ->
                        playerClickListener?.onItemClicked(item.PlayerID)
                    }
                    holder.binding.recyclerView.setAdapter(adapter)
                    if (position==0) {
                        adapter.updateWith(data.AwayPlayerStats, data.AwayGoaltenderStats)
                    } else {
                        adapter.updateWith(data.HomePlayerStats, data.HomeGoaltenderStats)
                    }
                }
            }
            else -> {}
        }

    }

    override fun getItemCount(): Int {
        // The page count is fixed at two (away and home), whatever statsData holds.
        return 2
    }
}
