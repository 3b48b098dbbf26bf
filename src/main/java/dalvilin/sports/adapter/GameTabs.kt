package dalvilin.sports.adapter

import dalvilin.sports.R
import dalvilin.sportsdata.model.Game
import dalvilin.sportsdata.model.League

/**
 * The tabs of the game screen, chosen from the game's sport and status: soccer has its match page;
 * other sports show the preview before the game (and when it is postponed or cancelled), and once
 * it has started the sport's details, the box score, the plays (baseball, football), the team
 * stats (football) and, when final, the videos.
 */
object GameTabs {
    const val TAB_PREVIEW = 1
    const val TAB_DETAILS = 2
    const val TAB_BOX_SCORE = 3
    const val TAB_PLAYS = 4
    const val TAB_TEAM_STATS = 5
    const val TAB_VIDEOS = 6

    fun tabsFor(game: Game): List<SubTabItem> {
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
}
