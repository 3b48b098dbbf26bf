/*
 * Supplies the game screen's pages. The tab list is computed once from GameTabs.tabsFor and also
 * handed out by getTabs, so the page order and the tab labels come from the same list.
 * createFragment turns each tab id into its fragment. The details page depends on the sport id
 * derived from League_2, and for sport 1 on whether Status is 3.
 */
package dalvilin.sports.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import dalvilin.sports.fragments.BaseballInGameDetailsFragment
import dalvilin.sports.fragments.BaseballPostGameDetailsFragment
import dalvilin.sports.fragments.BasketballGameDetailsFragment
import dalvilin.sports.fragments.FootballGameDetailsFragment
import dalvilin.sports.fragments.FootballTeamStatsFragment
import dalvilin.sports.fragments.GameStatsFragment
import dalvilin.sports.fragments.HockeyGameDetailsFragment
import dalvilin.sports.fragments.PreGameDetailsFragment
import dalvilin.sports.fragments.SoccerGameDetailsFragment
import dalvilin.sports.fragments.VideoListFragment
import dalvilin.sports.modules.event.game.plays.GamePlaysFragment
import dalvilin.sportsdata.model.Game
import dalvilin.sportsdata.model.League

/**
 * The tabs of the game screen (see [GameTabs]) and the fragment of each; the details fragment
 * follows the game's sport, and for baseball whether the game is final.
 */
class GamePagerAdapter(activity: FragmentActivity, private val game: Game, private val league: League) :
    FragmentStateAdapter(activity) {

    /**
     * Fixed at construction, so a later change in game status does not change the pages until a
     * new adapter is made.
     */
    private val tabs: List<SubTabItem> = GameTabs.tabsFor(game)

    fun getTabs(): List<SubTabItem> = tabs

    override fun getItemCount(): Int = tabs.size

    override fun createFragment(position: Int): Fragment {
        // The else branch serves the videos tab and any other id.
        return when (tabs[position].id) {
            GameTabs.TAB_PREVIEW -> PreGameDetailsFragment()
            GameTabs.TAB_DETAILS -> detailsFragment()
            GameTabs.TAB_BOX_SCORE -> GameStatsFragment()
            GameTabs.TAB_PLAYS -> GamePlaysFragment()
            GameTabs.TAB_TEAM_STATS -> FootballTeamStatsFragment.newInstance(game)
            else -> VideoListFragment.newInstance(game.GameID, VideoListFragment.VideoType.GameVideo)
        }
    }

    private fun detailsFragment(): Fragment {
        // Sport 1 with status 3 gets the post-game details and any other status the in-game
        // details. Ids outside 1 to 4 fall through to soccer.
        return when (League.sportIDFromID(game.League_2)) {
            1 -> if (game.Status == 3) BaseballPostGameDetailsFragment() else BaseballInGameDetailsFragment()
            2 -> FootballGameDetailsFragment()
            3 -> BasketballGameDetailsFragment()
            4 -> HockeyGameDetailsFragment()
            else -> SoccerGameDetailsFragment()
        }
    }
}
