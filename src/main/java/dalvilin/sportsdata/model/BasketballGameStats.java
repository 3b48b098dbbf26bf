/*
 * Splits one basketball game's box score into four lists of player lines: starters and bench for
 * each side.
 */
package dalvilin.sportsdata.model;

import java.util.List;

public class BasketballGameStats {

        /**
         * All four lists must be non-null before totalPlayers is called.
         */
        public List<BasketballStats> AwayStarters;
        public List<BasketballStats> AwayBench;
        public List<BasketballStats> HomeStarters;
        public List<BasketballStats> HomeBench;

        /**
         * Adds the four list sizes; for example, 5 starters and 7 bench players per side give 24.
         */
        public int totalPlayers() {
            return AwayStarters.size() +
                    AwayBench.size() +
                    HomeStarters.size() +
                    HomeBench.size();
        }

}
