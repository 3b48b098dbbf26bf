/*
 * Works out which team tabs exist from the team id and the league's sport, then builds a new
 * fragment and returns the title for each position. The tab list is fixed when the adapter is
 * built, so positions and titles stay consistent for the adapter's whole life.
 */
package dalvilin.sports.modules.team

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import dalvilin.sports.fragments.TeamInfoFragment
import dalvilin.sports.modules.news.NewsFragment
import dalvilin.sports.modules.team.positionplayers.TeamPositionPlayersListFragment
import dalvilin.sports.modules.team.schedule.TeamScheduleFragment
import dalvilin.sports.modules.team.stats.TeamStatsPageFragment
import dalvilin.sportsdata.model.League

/**
 * Team tabs: info and schedule for every league, plus stats and the roster by position for the
 * sports with season stats (baseball, football, basketball, hockey), and the team's news.
 */
class TeamPagerAdapter(activity: FragmentActivity, private val leagueId: Int, private val teamId: Int) : FragmentStateAdapter(activity) {

    private enum class Tab(val title: String) { INFO("Team"), SCHEDULE("Schedule"), STATS("Stats"), POSITIONS("Roster"), NEWS("News") }

    private val tabs: List<Tab> = when {
        // A team id of zero or below gets only the info and schedule tabs, whatever the sport.
        teamId <= 0 -> listOf(Tab.INFO, Tab.SCHEDULE)
        // Sport ids 1 through 4 get the stats and roster tabs between schedule and news; every
        // other sport skips both.
        League.sportIDFromID(leagueId) in 1..4 -> listOf(Tab.INFO, Tab.SCHEDULE, Tab.STATS, Tab.POSITIONS, Tab.NEWS)
        else -> listOf(Tab.INFO, Tab.SCHEDULE, Tab.NEWS)
    }

    override fun getItemCount(): Int = tabs.size

    override fun createFragment(position: Int): Fragment = when (tabs[position]) {
        Tab.INFO -> TeamInfoFragment()
        Tab.SCHEDULE -> TeamScheduleFragment()
        Tab.STATS -> TeamStatsPageFragment()
        Tab.POSITIONS -> TeamPositionPlayersListFragment.newInstance(leagueId, teamId)
        Tab.NEWS -> NewsFragment.newInstance(leagueId, teamId)
    }

    fun getTitleFor(position: Int): CharSequence = tabs[position].title
}
