package dalvilin.sportsdata.data;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A user's pick for one game: the team picked against the line.
 */
public class FWGamePick {

    public int GameID;
    public int AwayTeamID;
    public int HomeTeamID;
    /** The picked team, 0 when none is picked. */
    public int PickTeamID;
    /** Set on the device when the user changes the pick. */
    public boolean HasChanged;
    public String AwayTeamName;
    public String HomeTeamName;
    public String AwayTeamAbbrev;
    public String HomeTeamAbbrev;
    public int AwayScore;
    public int HomeScore;
    /** Game status, 1 scheduled to 7 suspended. */
    public int Status;
    /** Start time in UTC (M/d/yyyy H:mm). */
    public String StartTimeStr;
    /** Favorite side: "A" away, "H" home, "N" none (pick'em). */
    public String Favorite;
    public float Line;
    /** Null until the game is graded. */
    public Boolean IsCorrect;

    /** The start time, or null when missing or unparseable. */
    public Date getStartTime() {
        if (StartTimeStr == null) return null;
        SimpleDateFormat format = new SimpleDateFormat("M/d/yyyy H:mm", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(StartTimeStr);
        } catch (ParseException e) {
            return null;
        }
    }
}
