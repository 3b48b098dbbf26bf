/*
 * Supplies, for each sport and for either player or team leaders, the ordered menu of stats a
 * leaders page can rank by, pairing each stat ID with a string resource for its label. A league ID
 * is turned into a sport ID by League.sportIDFromID, and that picks one of the fixed lists held in
 * the companion object. getStatLeadersTitle then searches the same list for a stat ID to get its
 * label. The lists are built once with the companion, and the same instances are returned to every
 * caller. Sport IDs outside 1 to 5, and team leaders for sport 5, get an empty list, so their
 * title lookups return null.
 */
package dalvilin.sportsdata.data

import androidx.annotation.StringRes
import dalvilin.sportsdata.R
import dalvilin.sportsdata.model.League

/**
 * A stat the league leaders page can rank players or teams by. id is the stat type of the
 * sport's enum (BaseballStatType, ...) or, for soccer, one of the SOCCER_STAT_ constants.
 */
class LeaderStatType(val id: Int, @StringRes val title: Int) {

    /**
     * Stat IDs for sport 5, which uses plain constants here instead of a stat-type enum's id. They
     * only need to be unique within soccerPlayers, because every lookup is limited to one sport's
     * list, so an overlap with another sport's IDs cannot collide.
     */
    companion object {
        const val SOCCER_STAT_GOALS = 1
        const val SOCCER_STAT_ASSISTS = 2
        const val SOCCER_STAT_YELLOWCARDS = 3
        const val SOCCER_STAT_REDCARDS = 4

        /**
         * Player menu for sport 1, in display order, fifteen entries. Each stat ID appears at most
         * once per list, which getStatLeadersTitle relies on because firstOrNull returns only the
         * first match.
         */
        private val baseballPlayers = listOf(
            LeaderStatType(BaseballStatType.BASEBALL_STAT_BATTINGAVG.id, R.string.leader_stat_batting_avg),
            LeaderStatType(BaseballStatType.BASEBALL_STAT_HOMERUNS.id, R.string.leader_stat_home_runs),
            LeaderStatType(BaseballStatType.BASEBALL_STAT_RBI.id, R.string.leader_stat_rbis),
            LeaderStatType(BaseballStatType.BASEBALL_STAT_HITS.id, R.string.leader_stat_hits),
            LeaderStatType(BaseballStatType.BASEBALL_STAT_RUNSSCORED.id, R.string.leader_stat_runs),
            LeaderStatType(BaseballStatType.BASEBALL_STAT_STOLENBASES.id, R.string.leader_stat_stolen_bases),
            LeaderStatType(BaseballStatType.BASEBALL_STAT_ONBASEPCT.id, R.string.leader_stat_on_base_pct),
            LeaderStatType(BaseballStatType.BASEBALL_STAT_SLUGGINGPCT.id, R.string.leader_stat_slugging_pct),
            LeaderStatType(BaseballStatType.BASEBALL_STAT_WINS.id, R.string.leader_stat_wins),
            LeaderStatType(BaseballStatType.BASEBALL_STAT_LOSSES.id, R.string.leader_stat_losses),
            LeaderStatType(BaseballStatType.BASEBALL_STAT_EARNEDRUNAVG.id, R.string.leader_stat_earned_run_avg),
            LeaderStatType(BaseballStatType.BASEBALL_STAT_STRIKEOUTS.id, R.string.leader_stat_strikeouts),
            LeaderStatType(BaseballStatType.BASEBALL_STAT_SAVES.id, R.string.leader_stat_saves),
            LeaderStatType(BaseballStatType.BASEBALL_STAT_INNINGSPITCHED.id, R.string.leader_stat_innings_pitched),
            LeaderStatType(BaseballStatType.BASEBALL_STAT_WHIP.id, R.string.leader_stat_whip)
        )

        /**
         * Team menu for sport 1: nine of the player stats in a different order. The same ID can
         * carry a different label here; BASEBALL_STAT_RUNSSCORED reads as runs per game instead of
         * runs, so a title must be looked up with the matching teams flag.
         */
        private val baseballTeams = listOf(
            LeaderStatType(BaseballStatType.BASEBALL_STAT_BATTINGAVG.id, R.string.leader_stat_batting_avg),
            LeaderStatType(BaseballStatType.BASEBALL_STAT_RUNSSCORED.id, R.string.leader_stat_runs_per_game),
            LeaderStatType(BaseballStatType.BASEBALL_STAT_HOMERUNS.id, R.string.leader_stat_home_runs),
            LeaderStatType(BaseballStatType.BASEBALL_STAT_ONBASEPCT.id, R.string.leader_stat_on_base_pct),
            LeaderStatType(BaseballStatType.BASEBALL_STAT_SLUGGINGPCT.id, R.string.leader_stat_slugging_pct),
            LeaderStatType(BaseballStatType.BASEBALL_STAT_STOLENBASES.id, R.string.leader_stat_stolen_bases),
            LeaderStatType(BaseballStatType.BASEBALL_STAT_EARNEDRUNAVG.id, R.string.leader_stat_earned_run_avg),
            LeaderStatType(BaseballStatType.BASEBALL_STAT_WHIP.id, R.string.leader_stat_whip),
            LeaderStatType(BaseballStatType.BASEBALL_STAT_STRIKEOUTS.id, R.string.leader_stat_strikeouts)
        )

        /**
         * Player menu for sport 2, sixteen entries. The label comes only from the resource paired
         * here, so a title can name a rate or an average while its ID names the underlying stat.
         */
        private val footballPlayers = listOf(
            LeaderStatType(FootballStatType.FOOTBALL_STAT_PASSINGYARDS.id, R.string.leader_stat_passing_yards),
            LeaderStatType(FootballStatType.FOOTBALL_STAT_PASSINGTOUCHDOWNS.id, R.string.leader_stat_passing_touchdowns),
            LeaderStatType(FootballStatType.FOOTBALL_STAT_PASSCOMPLETIONS.id, R.string.leader_stat_completion_pct),
            LeaderStatType(FootballStatType.FOOTBALL_STAT_QBRATING.id, R.string.leader_stat_passer_rating),
            LeaderStatType(FootballStatType.FOOTBALL_STAT_RUSHINGYARDS.id, R.string.leader_stat_rushing_yards),
            LeaderStatType(FootballStatType.FOOTBALL_STAT_RUSHINGTOUCHDOWNS.id, R.string.leader_stat_rushing_touchdowns),
            LeaderStatType(FootballStatType.FOOTBALL_STAT_RUSHINGAVG.id, R.string.leader_stat_yards_per_carry),
            LeaderStatType(FootballStatType.FOOTBALL_STAT_RECEPTIONS.id, R.string.leader_stat_receptions),
            LeaderStatType(FootballStatType.FOOTBALL_STAT_RECEIVINGYARDS.id, R.string.leader_stat_receiving_yards),
            LeaderStatType(FootballStatType.FOOTBALL_STAT_RECEIVINGTOUCHDOWNS.id, R.string.leader_stat_receiving_touchdowns),
            LeaderStatType(FootballStatType.FOOTBALL_STAT_RECEIVINGAVG.id, R.string.leader_stat_yards_per_reception),
            LeaderStatType(FootballStatType.FOOTBALL_STAT_TACKLES.id, R.string.leader_stat_tackles),
            LeaderStatType(FootballStatType.FOOTBALL_STAT_SACKS.id, R.string.leader_stat_sacks),
            LeaderStatType(FootballStatType.FOOTBALL_STAT_INTERCEPTIONS.id, R.string.leader_stat_interceptions),
            LeaderStatType(FootballStatType.FOOTBALL_STAT_FIELDGOALPCT.id, R.string.leader_stat_field_goal_pct),
            LeaderStatType(FootballStatType.FOOTBALL_STAT_AVGPUNT.id, R.string.leader_stat_punting_avg)
        )

        /**
         * Team menu for sport 2, nine entries, mostly per-game labels. It shares IDs such as
         * FOOTBALL_STAT_PASSINGYARDS and FOOTBALL_STAT_RUSHINGYARDS with the player menu, but
         * under different titles.
         */
        private val footballTeams = listOf(
            LeaderStatType(FootballStatType.FOOTBALL_STAT_POINTS.id, R.string.leader_stat_points_per_game),
            LeaderStatType(FootballStatType.FOOTBALL_STAT_POINTSALLOWED.id, R.string.leader_stat_points_allowed_per_game),
            LeaderStatType(FootballStatType.FOOTBALL_STAT_TOTALYARDS.id, R.string.leader_stat_total_yards_per_game),
            LeaderStatType(FootballStatType.FOOTBALL_STAT_YARDSALLOWED.id, R.string.leader_stat_yards_allowed_per_game),
            LeaderStatType(FootballStatType.FOOTBALL_STAT_PASSINGYARDS.id, R.string.leader_stat_passing_yards_per_game),
            LeaderStatType(FootballStatType.FOOTBALL_STAT_RUSHINGYARDS.id, R.string.leader_stat_rushing_yards_per_game),
            LeaderStatType(FootballStatType.FOOTBALL_STAT_THIRDDOWNPCT.id, R.string.leader_stat_third_down_pct),
            LeaderStatType(FootballStatType.FOOTBALL_STAT_FOURTHDOWNPCT.id, R.string.leader_stat_fourth_down_pct),
            LeaderStatType(FootballStatType.FOOTBALL_STAT_TIMEOFPOSSESSION.id, R.string.leader_stat_time_of_possession)
        )

        /**
         * Player menu for sport 3, nine entries. basketballTeams is derived from this list, so any
         * edit here also changes the team menu.
         */
        private val basketballPlayers = listOf(
            LeaderStatType(BasketballStatType.BASKETBALL_STAT_POINTS.id, R.string.leader_stat_points_per_game),
            LeaderStatType(BasketballStatType.BASKETBALL_STAT_REBOUNDS.id, R.string.leader_stat_rebounds_per_game),
            LeaderStatType(BasketballStatType.BASKETBALL_STAT_ASSISTS.id, R.string.leader_stat_assists_per_game),
            LeaderStatType(BasketballStatType.BASKETBALL_STAT_STEALS.id, R.string.leader_stat_steals_per_game),
            LeaderStatType(BasketballStatType.BASKETBALL_STAT_BLOCKS.id, R.string.leader_stat_blocks_per_game),
            LeaderStatType(BasketballStatType.BASKETBALL_STAT_TURNOVERS.id, R.string.leader_stat_turnovers_per_game),
            LeaderStatType(BasketballStatType.BASKETBALL_STAT_FIELDGOALPCT.id, R.string.leader_stat_field_goal_pct),
            LeaderStatType(BasketballStatType.BASKETBALL_STAT_THREEPOINTERPCT.id, R.string.leader_stat_three_point_pct),
            LeaderStatType(BasketballStatType.BASKETBALL_STAT_FREETHROWPCT.id, R.string.leader_stat_free_throw_pct)
        )

        /**
         * Team menu for sport 3: the nine player stats in the same order, followed by points
         * allowed, for ten entries. The + builds a new list, so basketballPlayers stays nine long.
         * This must be declared after basketballPlayers, because companion properties initialise
         * from top to bottom and an earlier reference would see null.
         */
        private val basketballTeams = basketballPlayers +
            LeaderStatType(BasketballStatType.BASKETBALL_STAT_POINTSALLOWED.id, R.string.leader_stat_points_allowed_per_game)

        /**
         * Player menu for sport 4, thirteen entries. Wins, shutouts, save percentage and goals
         * against average come last, after the scoring and penalty stats.
         */
        private val hockeyPlayers = listOf(
            LeaderStatType(HockeyStatType.HOCKEY_STAT_GOALS.id, R.string.leader_stat_goals),
            LeaderStatType(HockeyStatType.HOCKEY_STAT_ASSISTS.id, R.string.leader_stat_assists),
            LeaderStatType(HockeyStatType.HOCKEY_STAT_POINTS.id, R.string.leader_stat_points),
            LeaderStatType(HockeyStatType.HOCKEY_STAT_PLUSMINUS.id, R.string.leader_stat_plus_minus),
            LeaderStatType(HockeyStatType.HOCKEY_STAT_SHOTSONGOAL.id, R.string.leader_stat_shots_on_goal),
            LeaderStatType(HockeyStatType.HOCKEY_STAT_HITS.id, R.string.leader_stat_hits),
            LeaderStatType(HockeyStatType.HOCKEY_STAT_PENALTYMINUTES.id, R.string.leader_stat_penalty_minutes),
            LeaderStatType(HockeyStatType.HOCKEY_STAT_POWERPLAYGOALS.id, R.string.leader_stat_power_play_goals),
            LeaderStatType(HockeyStatType.HOCKEY_STAT_SHORTHANDEDGOALS.id, R.string.leader_stat_short_handed_goals),
            LeaderStatType(HockeyStatType.HOCKEY_STAT_WINS.id, R.string.leader_stat_wins),
            LeaderStatType(HockeyStatType.HOCKEY_STAT_SHUTOUTS.id, R.string.leader_stat_shutouts),
            LeaderStatType(HockeyStatType.HOCKEY_STAT_SAVES.id, R.string.leader_stat_save_pct),
            LeaderStatType(HockeyStatType.HOCKEY_STAT_GOALSAGAINST.id, R.string.leader_stat_goals_against_avg)
        )

        /**
         * Team menu for sport 4, eight entries. HOCKEY_STAT_GOALS, HOCKEY_STAT_SHOTSONGOAL and
         * HOCKEY_STAT_PENALTYMINUTES reappear here under per-game labels.
         */
        private val hockeyTeams = listOf(
            LeaderStatType(HockeyStatType.HOCKEY_STAT_GOALS.id, R.string.leader_stat_goals_per_game),
            LeaderStatType(HockeyStatType.HOCKEY_STAT_GOALSALLOWED.id, R.string.leader_stat_goals_allowed_per_game),
            LeaderStatType(HockeyStatType.HOCKEY_STAT_SHOTSONGOAL.id, R.string.leader_stat_shots_per_game),
            LeaderStatType(HockeyStatType.HOCKEY_STAT_POWERPLAYPCT.id, R.string.leader_stat_power_play_pct),
            LeaderStatType(HockeyStatType.HOCKEY_STAT_PENALTYKILLPCT.id, R.string.leader_stat_penalty_kill_pct),
            LeaderStatType(HockeyStatType.HOCKEY_STAT_FACEOFFPCT.id, R.string.leader_stat_faceoff_pct),
            LeaderStatType(HockeyStatType.HOCKEY_STAT_PENALTYMINUTES.id, R.string.leader_stat_penalty_minutes_per_game),
            LeaderStatType(HockeyStatType.HOCKEY_STAT_SHORTHANDEDGOALS.id, R.string.leader_stat_short_handed_goals)
        )

        /**
         * Player menu for sport 5, the only list keyed by the SOCCER_STAT_ constants. No team menu
         * exists for this sport.
         */
        private val soccerPlayers = listOf(
            LeaderStatType(SOCCER_STAT_GOALS, R.string.leader_stat_goals),
            LeaderStatType(SOCCER_STAT_ASSISTS, R.string.leader_stat_assists),
            LeaderStatType(SOCCER_STAT_YELLOWCARDS, R.string.leader_stat_yellow_cards),
            LeaderStatType(SOCCER_STAT_REDCARDS, R.string.leader_stat_red_cards)
        )

        /** The stat types of a league's player (teams = false) or team leaders, in menu order. */
        @JvmStatic
        fun getStatTypesFor(leagueId: Int, teams: Boolean): List<LeaderStatType> =
            when (League.sportIDFromID(leagueId)) {
                // The teams flag picks between the sport's team and player menus. A list is
                // returned as is, not copied.
                1 -> if (teams) baseballTeams else baseballPlayers
                2 -> if (teams) footballTeams else footballPlayers
                3 -> if (teams) basketballTeams else basketballPlayers
                4 -> if (teams) hockeyTeams else hockeyPlayers
                // Sport 5 offers only player leaders, and the else branch gives every other sport
                // ID, such as 6, nothing. For example, getStatLeadersTitle with a sport-3 league,
                // BASKETBALL_STAT_POINTSALLOWED.id and isTeam true finds the tenth entry of
                // basketballTeams; with isTeam false it scans the nine player entries and returns
                // null.
                5 -> if (teams) emptyList() else soccerPlayers
                else -> emptyList()
            }

        /** The title of a stat type in a league, or null when the league has no such stat. */
        @JvmStatic
        @StringRes
        fun getStatLeadersTitle(leagueId: Int, statTypeId: Int, isTeam: Boolean): Int? =
            getStatTypesFor(leagueId, isTeam).firstOrNull { it.id == statTypeId }?.title
    }
}
