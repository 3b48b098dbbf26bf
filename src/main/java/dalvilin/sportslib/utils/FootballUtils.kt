package dalvilin.sportslib.utils

import dalvilin.sportsdata.model.League
import dalvilin.sportslib.SportsLibraryApplication

object FootballUtils {

    /**
     * One item per week from the league's start week through its end week. Week 0 does not
     * exist: negative weeks are preseason, so a league running -3..18 gives 21 items.
     */
    @JvmStatic
    fun getFootballMenuItems(league: League): List<WeekMenuItem> {
        val context = SportsLibraryApplication.getContext()
        val items = mutableListOf<WeekMenuItem>()
        for (week in league.getStartWeek()..league.endWeek) {
            if (week == 0) continue
            items.add(WeekMenuItem(week, league.weekScheduleText(week, context).toString()))
        }
        return items
    }
}
