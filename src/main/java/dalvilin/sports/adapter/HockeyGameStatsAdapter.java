/*
 * Fills the StatColumnsAdapter table with a hockey box score in two sections, skaters (0) and
 * goaltenders (1), which use different column sets. updateWith rebuilds both sections.
 * columnValues and columnTitles pick the skater or goalie variant by section, so any section other
 * than 0 is treated as goalies.
 */
package dalvilin.sports.adapter;

import java.util.Arrays;
import java.util.List;

import dalvilin.sportsdata.model.HockeyGameStats;

/**
 * One team's hockey box score: skaters, then goaltenders.
 */
public class HockeyGameStatsAdapter extends StatColumnsAdapter<HockeyGameStats.Stats> {

    private static final String[] SKATER_COLUMNS = {"G", "A", "+/-", "SOG", "PIM", "HIT", "BLK", "FW", "FL", "TOI"};
    private static final String[] GOALIE_COLUMNS = {"SA", "GA", "SV", "SV%", "TOI"};

    public void updateWith(List<HockeyGameStats.Stats> players, List<HockeyGameStats.Stats> goaltenders) {
        setSections(Arrays.asList(players, goaltenders));
    }

    @Override
    protected String sectionTitle(int section) {
        return section == 0 ? "Skaters" : "Goaltenders";
    }

    @Override
    protected String[] columnTitles(int section) {
        // Only section 0 uses the skater columns; every other section uses the goalie columns.
        return section == 0 ? SKATER_COLUMNS : GOALIE_COLUMNS;
    }

    @Override
    protected String[] columnValues(int section, HockeyGameStats.Stats s) {
        if (section == 0) {
            // Values follow SKATER_COLUMNS in order, with time on ice last from getPlayTime.
            return new String[]{
                    String.valueOf(s.Goals),
                    String.valueOf(s.Assists),
                    String.valueOf(s.PlusMinus),
                    String.valueOf(s.ShotsOnGoal),
                    String.valueOf(s.PenaltyMinutes),
                    String.valueOf(s.Hits),
                    String.valueOf(s.Blocks),
                    String.valueOf(s.FaceoffsWon),
                    String.valueOf(s.FaceoffsLost),
                    s.getPlayTime()};
        }
        // Save percentage as .912; "-" without shots.
        String savePct = s.ShotsAgainst > 0
                ? String.format(java.util.Locale.US, "%.3f", (double) s.Saves / s.ShotsAgainst).replaceFirst("^0", "")
                : "-";
        // Values follow GOALIE_COLUMNS. For example, 34 saves on 37 shots gives 0.919, shown as
        // ".919". A perfect game stays "1.000", since only a leading zero is removed.
        return new String[]{
                String.valueOf(s.ShotsAgainst),
                String.valueOf(s.GoalsAgainst),
                String.valueOf(s.Saves),
                savePct,
                s.getPlayTime()};
    }

    @Override
    protected String playerName(int section, HockeyGameStats.Stats s) {
        // With no first name, the last name is shown alone; otherwise as "S. Crosby".
        if (s.FirstName == null || s.FirstName.isEmpty()) {
            return s.LastName;
        }
        return s.FirstName.charAt(0) + ". " + s.LastName;
    }
}
