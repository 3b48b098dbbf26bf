/*
 * Holds one football game's box score as twelve lists, six stat categories for each side, all of
 * the one Stats row type; totalPlayers sums their sizes. Because every category shares that class,
 * a row's fields outside its own category are left at Java's default of 0. A 0 there therefore
 * can't tell an absent stat from a real zero.
 */
package dalvilin.sportsdata.model;

import java.util.List;

public class FootballGameStats {

        /**
         * All twelve lists must be non-null before totalPlayers is called.
         */
        public List<Stats> AwayPassingStats;
        public List<Stats> AwayRushingStats;
        public List<Stats> AwayReceivingStats;
        public List<Stats> AwayKickingStats;
        public List<Stats> AwayPuntingStats;
        public List<Stats> AwayDefensiveStats;
        public List<Stats> HomePassingStats;
        public List<Stats> HomeRushingStats;
        public List<Stats> HomeReceivingStats;
        public List<Stats> HomeKickingStats;
        public List<Stats> HomePuntingStats;
        public List<Stats> HomeDefensiveStats;

        /**
         * Counts every list entry, so a player listed in two categories counts twice.
         */
        public int totalPlayers() {
            // With 1 passer, 3 rushers, 4 receivers, 1 kicker, 1 punter and 10 defenders per side,
            // this returns 40.
            return AwayPassingStats.size() +
                    AwayRushingStats.size() +
                    AwayReceivingStats.size() +
                    AwayKickingStats.size() +
                    AwayPuntingStats.size() +
                    AwayDefensiveStats.size() +
                    HomePassingStats.size() +
                    HomeRushingStats.size() +
                    HomeReceivingStats.size() +
                    HomeKickingStats.size() +
                    HomePuntingStats.size() +
                    HomeDefensiveStats.size();
        }

        /**
         * One player's line in one category; only that category's fields are filled.
         */
        public static class Stats {
            public int PlayerID;
            public String FirstName;
            public String LastName;
            public String Position;

            // Passing
            public int Completions;
            public int Attempts;
            public int Interceptions;
            /**
             * A float, because a passer rating is fractional.
             */
            public float Rating;

            // Passing, rushing and receiving
            public int Yards;
            public int Touchdowns;
            /**
             * Also shared by the passing, rushing and receiving rows.
             */
            public int LongPlay;
            public int Fumbles;

            // Receiving
            public int Receptions;

            // Kicking
            public int FieldGoals;
            public int FieldGoalAttempts;
            public int FieldGoalLong;
            public int ExtraPoints;
            public int ExtraPointAttempts;

            // Punting
            public int Punts;
            /**
             * A float, because it is a mean: punts of 40, 45 and 47 yards average 44.0.
             */
            public float AvgPunt;
            public int LongPunt;
            public int Touchbacks;
            public int Inside20;

            // Defense
            public int Tackles;
            public int Assists;
            /**
             * A float, because a shared sack counts as half a sack.
             */
            public float Sacks;
        }

}
