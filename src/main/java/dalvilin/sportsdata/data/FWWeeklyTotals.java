package dalvilin.sportsdata.data;

import com.google.gson.annotations.SerializedName;

/**
 * A user's pick results for one week (negative weeks are preseason).
 */
public class FWWeeklyTotals {

    @SerializedName("DisplayWeek")
    private int displayWeek;

    @SerializedName("CorrectGamePicks")
    private int correctGamePicks;

    @SerializedName("IncorrectGamePicks")
    private int incorrectGamePicks;

    /** Share of correct game picks, 0 to 1. */
    public Double GamePicksPct;
    public Integer TotalPoints;

    public int getDisplayWeek() {
        return displayWeek;
    }

    public int getCorrectGamePicks() {
        return correctGamePicks;
    }

    public int getIncorrectGamePicks() {
        return incorrectGamePicks;
    }
}
