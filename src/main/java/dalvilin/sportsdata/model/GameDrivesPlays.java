/*
 * Holds one play of a drive, formats its clock as minutes and seconds for toString, and tells
 * whether the home or away side ran it from the AwayHome letter.
 */
package dalvilin.sportsdata.model;

/**
 * Individual plays that make up a drive in a football game
 */
public class GameDrivesPlays {

    public String Period;
    public float PlayTime;
    public String AwayHome;
    public String PlayDetails;
    public boolean ScoringPlay;
    public int HomeScore;
    public int AwayScore;
    public int Down;
    public int YardsToGo;
    public String BallSpotField;
    public int BallSpotYard;

    public String getPlayTime()
    {
        // The cast drops the fraction before dividing: 125.9 becomes 125, then "2:05".
        int minutes = (int)PlayTime / 60;
        int seconds = (int)PlayTime % 60;

        return String.format("%01d:%02d", minutes, seconds);
    }

    @Override
    public String toString()
    {
        return Period + ", " + getPlayTime();
    }


    public boolean isHomePlay()
    {
        return AwayHome != null && AwayHome.equalsIgnoreCase("H");
    }

    public boolean isAwayPlay()
    {
        return AwayHome != null && AwayHome.equalsIgnoreCase("A");
    }

}
