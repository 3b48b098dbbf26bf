package dalvilin.sportsdata.model;

import java.util.List;

public class BaseballGameStats {

        /**
         * All four lists must be non-null before totalPlayers is called.
         */
        public List<Stats> AwayBattingStats;
        public List<Stats> AwayPitchingStats;
        public List<Stats> HomeBattingStats;
        public List<Stats> HomePitchingStats;

        /**
         * Counts every list entry, so a player who both bats and pitches counts twice.
         */
        public int totalPlayers() {
            return AwayBattingStats.size() +
                    AwayPitchingStats.size() +
                    HomeBattingStats.size() +
                    HomePitchingStats.size();
        }

        /**
         * One player's line in the box score. Batters fill the batting fields and pitchers the
         * pitching ones.
         */
        public static class Stats {
            public int PlayerID;
            public String FirstName;
            public String LastName;
            public String Position;
            public boolean Started;

            // Batting
            public int AtBats;
            public int Runs;
            public int Hits;
            public int RBIs;
            public int Walks;
            public int Strikeouts;
            public Float BattingAvg;
            public int Doubles;
            public int Triples;
            public int Homeruns;
            public int TotalBases;
            public int StolenBases;

            // Pitching
            public float InningsPitched;
            public int EarnedRuns;
            public int PitchCount;
            public Float EarnedRunAvg;
            public float WHIP;
        }

}
