package dalvilin.sports.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import dalvilin.sports.R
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
 * The tabs of the game screen, chosen once from the game's sport and status:
 * soccer has its match page; other sports show the preview before the game (and when it is
 * postponed or cancelled), and once it has started the sport's details, the box score, the plays
 * (baseball, football), the team stats (football) and, when final, the videos.
 */
class GamePagerAdapter(activity: FragmentActivity, private val game: Game, private val league: League) :
    FragmentStateAdapter(activity) {

    private val tabs: List<SubTabItem> = buildTabs()

    fun getTabs(): List<SubTabItem> = tabs

    private fun buildTabs(): List<SubTabItem> {
        val sportId = League.sportIDFromID(game.League_2)
        if (sportId == 5) {
            return listOf(SubTabItem(TAB_DETAILS, R.string.game_tab_match))
        }
        val status = game.Status ?: 1
        val started = status == 2 || status == 3 || status == 4 || status == 7
        if (!started || sportId !in 1..4) {
            return listOf(SubTabItem(TAB_PREVIEW, R.string.game_tab_preview))
        }
        val list = mutableListOf(
            SubTabItem(TAB_DETAILS, R.string.game_tab_details),
            SubTabItem(TAB_BOX_SCORE, R.string.game_tab_box_score),
        )
        if (sportId == 1 || sportId == 2) {
            list.add(SubTabItem(TAB_PLAYS, R.string.game_tab_plays))
        }
        if (sportId == 2) {
            list.add(SubTabItem(TAB_TEAM_STATS, R.string.game_tab_team_stats))
        }
        if (status == 3) {
            list.add(SubTabItem(TAB_VIDEOS, R.string.game_tab_videos))
        }
        return list
    }

    override fun getItemCount(): Int = tabs.size

    override fun createFragment(position: Int): Fragment {
        return when (tabs[position].id) {
            TAB_PREVIEW -> PreGameDetailsFragment()
            TAB_DETAILS -> detailsFragment()
            TAB_BOX_SCORE -> GameStatsFragment()
            TAB_PLAYS -> GamePlaysFragment()
            TAB_TEAM_STATS -> FootballTeamStatsFragment.newInstance(game)
            else -> VideoListFragment.newInstance(game.GameID, VideoListFragment.VideoType.GameVideo)
        }
    }

    private fun detailsFragment(): Fragment {
        return when (League.sportIDFromID(game.League_2)) {
            1 -> if (game.Status == 3) BaseballPostGameDetailsFragment() else BaseballInGameDetailsFragment()
            2 -> FootballGameDetailsFragment()
            3 -> BasketballGameDetailsFragment()
            4 -> HockeyGameDetailsFragment()
            else -> SoccerGameDetailsFragment()
        }
    }

    companion object {
        const val TAB_PREVIEW = 1
        const val TAB_DETAILS = 2
        const val TAB_BOX_SCORE = 3
        const val TAB_PLAYS = 4
        const val TAB_TEAM_STATS = 5
        const val TAB_VIDEOS = 6
    }
}
