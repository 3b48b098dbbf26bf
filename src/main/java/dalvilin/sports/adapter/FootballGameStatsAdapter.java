/*
 * Fills the StatColumnsAdapter table with one team's football box score. The constructor picks the
 * away or home lists of the six categories and sets them as sections 0 to 5. That index then
 * selects the title, the column set and the branch in columnValues. Averages are computed here.
 * Decimals use the US locale, so they show a dot whatever the device language.
 */
package dalvilin.sports.adapter;

import java.util.Arrays;
import java.util.Locale;

import dalvilin.sportsdata.model.FootballGameStats;

/**
 * One team's football box score in six sections: passing, rushing, receiving, kicking, punting
 * and defense.
 */
public class FootballGameStatsAdapter extends StatColumnsAdapter<FootballGameStats.Stats> {

    /**
     * TITLES and COLUMNS are indexed by section, so their order must match the list order passed
     * to setSections.
     */
    private static final String[] TITLES = {"Passing", "Rushing", "Receiving", "Kicking", "Punting", "Defense"};
    private static final String[][] COLUMNS = {
            {"C/ATT", "YDS", "TD", "INT", "RTG"},
            {"CAR", "YDS", "AVG", "TD", "LG"},
            {"REC", "YDS", "AVG", "TD", "LG"},
            {"FG", "LG", "XP"},
            {"NO", "AVG", "LG", "TB", "IN20"},
            {"TKL", "AST", "SACK", "INT"}};

    private final int leagueId;

    public FootballGameStatsAdapter(FootballGameStats stats, boolean away, int leagueId) {
        this.leagueId = leagueId;
        if (away) {
            // Order here is passing, rushing, receiving, kicking, punting, defense, matching
            // TITLES; the home branch uses the same order.
            setSections(Arrays.asList(stats.AwayPassingStats, stats.AwayRushingStats, stats.AwayReceivingStats,
                    stats.AwayKickingStats, stats.AwayPuntingStats, stats.AwayDefensiveStats));
        } else {
            setSections(Arrays.asList(stats.HomePassingStats, stats.HomeRushingStats, stats.HomeReceivingStats,
                    stats.HomeKickingStats, stats.HomePuntingStats, stats.HomeDefensiveStats));
        }
    }

    @Override
    protected String sectionTitle(int section) {
        return TITLES[section];
    }

    @Override
    protected String[] columnTitles(int section) {
        return COLUMNS[section];
    }

    @Override
    protected String[] columnValues(int section, FootballGameStats.Stats s) {
        switch (section) {
            case 0:
                // Passing shows completions/attempts, as in "18/27", and a one-decimal rating.
                return new String[]{s.Completions + "/" + s.Attempts, String.valueOf(s.Yards), String.valueOf(s.Touchdowns),
                        String.valueOf(s.Interceptions), String.format(Locale.US, "%.1f", s.Rating)};
            case 1:
                // Rushing average is yards per carry. For example, 85 yards on 20 carries gives
                // 4.25, shown as "4.3".
                return new String[]{String.valueOf(s.Attempts), String.valueOf(s.Yards), average(s.Yards, s.Attempts),
                        String.valueOf(s.Touchdowns), String.valueOf(s.LongPlay)};
            case 2:
                // Receiving average divides by receptions instead of attempts.
                return new String[]{String.valueOf(s.Receptions), String.valueOf(s.Yards), average(s.Yards, s.Receptions),
                        String.valueOf(s.Touchdowns), String.valueOf(s.LongPlay)};
            case 3:
                return new String[]{s.FieldGoals + "/" + s.FieldGoalAttempts, String.valueOf(s.FieldGoalLong),
                        s.ExtraPoints + "/" + s.ExtraPointAttempts};
            case 4:
                return new String[]{String.valueOf(s.Punts), String.format(Locale.US, "%.1f", s.AvgPunt),
                        String.valueOf(s.LongPunt), String.valueOf(s.Touchbacks), String.valueOf(s.Inside20)};
            // Covers defense (section 5) and any higher index. Sacks keep one decimal because they
            // can be split, as in "1.5".
            default:
                return new String[]{String.valueOf(s.Tackles), String.valueOf(s.Assists),
                        String.format(Locale.US, "%.1f", s.Sacks), String.valueOf(s.Interceptions)};
        }
    }

    /**
     * Returns "-" when count is zero or less, so there is no division by zero; otherwise one
     * decimal in the US locale.
     */
    private static String average(int yards, int count) {
        return count > 0 ? String.format(Locale.US, "%.1f", (double) yards / count) : "-";
    }

    @Override
    protected String playerName(int section, FootballGameStats.Stats s) {
        // Gives "T. Brady" with a first name, or the bare last name without one. A position is
        // appended when present, as in "T. Brady, QB".
        String name = (s.FirstName == null || s.FirstName.isEmpty()) ? s.LastName : s.FirstName.charAt(0) + ". " + s.LastName;
        return s.Position != null ? name + ", " + s.Position : name;
    }
}
