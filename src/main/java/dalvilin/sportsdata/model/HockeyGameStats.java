/*
 * Groups per-player hockey statistics for one game into four lists: away and home skaters and away
 * and home goaltenders. totalPlayers adds up the list sizes, and Stats.getPlayTime shows a
 * player's time as minutes and seconds.
 */
package dalvilin.sportsdata.model;

import java.util.List;
import java.util.Locale;

public class HockeyGameStats {

        public List<Stats> AwayPlayerStats;
        public List<Stats> AwayGoaltenderStats;
        public List<Stats> HomePlayerStats;
        public List<Stats> HomeGoaltenderStats;

        /**
         * Goaltenders count along with skaters; all four lists must be non-null, or size() throws
         * NullPointerException.
         */
        public int totalPlayers() {
            return AwayPlayerStats.size() +
                    AwayGoaltenderStats.size() +
                    HomePlayerStats.size() +
                    HomeGoaltenderStats.size();
        }

        public static class Stats {
            public String FirstName;
            public String LastName;
            public String AwayHome;
            public int PlayerID;
            public int Goals;
            public int GoalsAgainst;
            public int Assists;
            private float PlayTime;
            public int PlusMinus;
            public int Saves;
            public int ShotsAgainst;
            public int ShotsOnGoal;
            public int PenaltyMinutes;
            public int Hits;
            public int Blocks;
            public int FaceoffsWon;
            public int FaceoffsLost;

            /**
             * Treats PlayTime as seconds. The cast runs before the division and drops the fraction
             * first: 754.6 becomes 754, which prints as 12:34.
             */
            public String getPlayTime() {
                return String.format(Locale.getDefault(), "%01d:%02d", (int) PlayTime / 60, (int) PlayTime % 60);
            }

        }

}
