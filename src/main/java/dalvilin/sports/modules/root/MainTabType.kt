/*
 * Lists the dashboard's tabs, each holding the route string its NavHost destination is registered
 * under. It also holds the rule for whether a given league may show a given tab. Most tabs decide
 * by excluding or including SportID and LeagueID values; the leaders and video tabs ask the league
 * object itself.
 */
package dalvilin.sports.modules.root

import dalvilin.sportsdata.model.League

/**
 * The dashboard's tabs; route names the tab's NavHost destination.
 */
enum class MainTabType(val route: String) {
    MAIN_TAB_GAMES("games"),
    MAIN_TAB_TEAMS("teams"),
    MAIN_TAB_STANDINGS("standings"),
    MAIN_TAB_LEADERS("leaders"),
    MAIN_TAB_PLAYERS("players"),
    MAIN_TAB_SCHEDULE("schedule"),
    MAIN_TAB_NEWS("news"),
    MAIN_TAB_PLAYER_RANKINGS("player_rankings"),
    MAIN_TAB_ALERTS("alerts"),
    MAIN_TAB_GOLF_LEADERBOARD("golf_leaderboard"),
    MAIN_TAB_VIDEO("video"),
    MAIN_TAB_BOXING_ODDS("boxing_odds"),
    MAIN_TAB_MORE("more"),
}

/**
 * Decides each tab with an exhaustive when over the tab, so MAIN_TAB_MORE, which has no branch,
 * reaches else and is reported invalid for every league. For example, a league with SportID 6
 * passes Games (6 is not 7, 8 or 9), fails Teams and Standings, and passes Schedule and News.
 */
fun isLeagueValidInTab(league: League, mainTab: MainTabType): Boolean {
    return when (mainTab) {
        MainTabType.MAIN_TAB_GAMES -> league.SportID != 7 && league.SportID != 8 && league.SportID != 9
        // Teams excludes the four SportIDs 6 to 9 and also three LeagueIDs, which may belong to
        // sports that otherwise pass.
        MainTabType.MAIN_TAB_TEAMS -> league.SportID != 6 && league.SportID != 7 && league.SportID != 8 && league.SportID != 9 &&
                league.LeagueID != 77 && league.LeagueID != 97 && league.LeagueID != 98
        MainTabType.MAIN_TAB_STANDINGS -> league.SportID != 6 && league.SportID != 7 && league.SportID != 8 && league.SportID != 9
        MainTabType.MAIN_TAB_LEADERS -> league.supportsSeasonLeaders()
        MainTabType.MAIN_TAB_PLAYERS -> league.SportID != 5 && league.SportID != 6 && league.SportID != 7 && league.SportID != 8 && league.SportID != 9 &&
                league.LeagueID != 10 && league.LeagueID != 104 && league.LeagueID != 78 && league.LeagueID != 79 && league.LeagueID != 80
        // SportID 8 is allowed here only together with LeagueID 59; any other SportID 8 league
        // fails.
        MainTabType.MAIN_TAB_SCHEDULE -> league.SportID == 6 || league.SportID == 9 || league.SportID == 7 || (league.SportID == 8 && league.LeagueID == 59)
        // Any league of SportID 6 to 9 passes, and so do the listed LeagueIDs whatever their
        // sport.
        MainTabType.MAIN_TAB_NEWS -> league.SportID == 6 || league.SportID == 9 || league.SportID == 7 || league.SportID == 8 || league.LeagueID == 1 || league.LeagueID == 2 || league.LeagueID == 4 || league.LeagueID == 6 || league.LeagueID == 104 || league.LeagueID == 77 || league.LeagueID == 78 || league.LeagueID == 97 || league.LeagueID == 98
        MainTabType.MAIN_TAB_PLAYER_RANKINGS -> league.LeagueID == 55 || league.LeagueID == 56 || league.LeagueID == 59
        // Alerts is offered for every league.
        MainTabType.MAIN_TAB_ALERTS -> true
        MainTabType.MAIN_TAB_GOLF_LEADERBOARD -> league.SportID == 7
        MainTabType.MAIN_TAB_VIDEO -> league.isVirtualLeague
        MainTabType.MAIN_TAB_BOXING_ODDS -> league.LeagueID == 60
        else -> false
    }
}
