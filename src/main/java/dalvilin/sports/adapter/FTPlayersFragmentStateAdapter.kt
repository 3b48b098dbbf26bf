package dalvilin.sports.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import dalvilin.sports.fragments.FTPlayersPageFragment
import dalvilin.sportsdata.model.League
import dalvilin.sportslib.utils.FootballUtils

/**
 * Pages of the tracked-players screen. For football leagues a position is the offset into the
 * week menu; for the others the middle position is offset 0 and each step is one day.
 */
class FTPlayersFragmentStateAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle)
    : FragmentStateAdapter(fragmentManager, lifecycle)
{
    private var league: League? = null
    private var weekCount = 0

    fun setLeague(league: League) {
        this.league = league
        weekCount = if (league.isFootballLeague) FootballUtils.getFootballMenuItems(league).size else 0
        notifyDataSetChanged()
    }

    private val isWeekly: Boolean
        get() = league?.isFootballLeague == true

    fun getActualOffset(position: Int): Int = if (isWeekly) position else position - kDaysEachSide

    fun getAdapterPosition(offset: Int): Int = if (isWeekly) offset else offset + kDaysEachSide

    override fun getItemCount(): Int = if (isWeekly) weekCount else kDaysEachSide * 2 + 1

    override fun createFragment(position: Int): Fragment =
        FTPlayersPageFragment.newInstance(getActualOffset(position))

    companion object {
        private const val kDaysEachSide = 365
    }
}
