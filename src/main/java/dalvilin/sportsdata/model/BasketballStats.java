/*
 * Gson fills these fields; getPlayTime formats the private play time, and the two side checks read
 * the AwayHome code.
 */
package dalvilin.sportsdata.model;

import java.util.Locale;

/**
 * One basketball player's line for a game.
 */
public class BasketballStats {

    public int PlayerID;
    public String FirstName;
    public String LastName;
    public String PlayerName;
    public String AwayHome;
    /**
     * Private, so callers get play time only through getPlayTime; Gson still fills it by
     * reflection.
     */
    private float PlayTime;
    public int Points;
    public int FieldGoalsMade;
    public int FieldGoalAttempts;
    public int ThreePointersMade;
    public int ThreePointerAttempts;
    public int FreeThrowsMade;
    public int FreeThrowAttempts;
    public int Rebounds;
    public int Assists;
    public int Steals;
    public int Blocks;
    public int Turnovers;
    public int PersonalFouls;

    /**
     * The minutes are not wrapped at 60, so 3700 seconds shows as 61:40.
     */
    public String getPlayTime() {
        // Whole seconds as m:ss, so 754.9 shows as 12:34.
        return String.format(Locale.getDefault(), "%01d:%02d", (int) PlayTime / 60, (int) PlayTime % 60);
    }

    /**
     * The match ignores case, so "a" counts too; a null or unknown code makes both this check and
     * isHomePlayer false.
     */
    public boolean isAwayPlayer() {
        return AwayHome != null && AwayHome.equalsIgnoreCase("A");
    }

    public boolean isHomePlayer() {
        return AwayHome != null && AwayHome.equalsIgnoreCase("H");
    }
}
