/*
 * Fills the shared StatColumnsAdapter table with a basketball box score in two sections, starters
 * (0) and bench (1), which use the same eleven columns. updateWith rebuilds both sections at once.
 * A null or empty list shows the no-stats row under that section's header.
 */
package dalvilin.sports.adapter;

import java.util.Arrays;
import java.util.List;

import dalvilin.sportsdata.model.BasketballStats;

/**
 * One team's basketball box score: starters, then bench.
 */
public class BasketballGameStatsAdapter extends StatColumnsAdapter<BasketballStats> {

    private static final String[] COLUMNS = {"MIN", "PTS", "FG", "3PT", "FT", "REB", "AST", "STL", "BLK", "TO", "PF"};

    public void updateWith(List<BasketballStats> starters, List<BasketballStats> bench) {
        setSections(Arrays.asList(starters, bench));
    }

    @Override
    protected String sectionTitle(int section) {
        // Any section other than 0 is titled bench; updateWith only ever creates sections 0 and 1.
        return section == 0 ? "Starters" : "Bench";
    }

    @Override
    protected String[] columnTitles(int section) {
        return COLUMNS;
    }

    @Override
    protected String[] columnValues(int section, BasketballStats s) {
        // Values follow COLUMNS in order. Shooting pairs read made-attempts, so 7 of 15 field
        // goals shows "7-15".
        return new String[]{
                s.getPlayTime(),
                String.valueOf(s.Points),
                s.FieldGoalsMade + "-" + s.FieldGoalAttempts,
                s.ThreePointersMade + "-" + s.ThreePointerAttempts,
                s.FreeThrowsMade + "-" + s.FreeThrowAttempts,
                String.valueOf(s.Rebounds),
                String.valueOf(s.Assists),
                String.valueOf(s.Steals),
                String.valueOf(s.Blocks),
                String.valueOf(s.Turnovers),
                String.valueOf(s.PersonalFouls)};
    }

    @Override
    protected String playerName(int section, BasketballStats s) {
        // With no first name, the last name is used, or PlayerName when the last name is also
        // null. Otherwise the first initial leads, as in "L. James".
        if (s.FirstName == null || s.FirstName.isEmpty()) {
            return s.LastName != null ? s.LastName : s.PlayerName;
        }
        return s.FirstName.charAt(0) + ". " + s.LastName;
    }
}
