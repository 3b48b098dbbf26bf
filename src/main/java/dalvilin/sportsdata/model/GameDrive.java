/*
 * Describes one football drive: its periods, start clock in seconds, side and list of plays, with
 * helpers to format the clock and pull out the scoring plays.
 */
package dalvilin.sportsdata.model;

import java.util.ArrayList;
import java.util.List;

public class GameDrive {

    public String StartPeriod;
    public String Period;
    public int PeriodNumber;
    public int StartTime;
    public String AwayHome;
    public int DriveID;
    public List<GameDrivesPlays> Plays;

    public String getStartTime()
    {
        // Splits whole seconds into minutes and seconds; for 605 this gives 10 and 5, formatted as
        // "10:05".
        int minutes = (int) StartTime / 60;
        int seconds = (int) StartTime % 60;

        return String.format("%01d:%02d", minutes, seconds);
    }

    @Override
    public String toString()
    {
        return StartPeriod + ", " + getStartTime();
    }

    public ArrayList<GameDrivesPlays> findScoringPlays() {
        ArrayList<GameDrivesPlays> scoringPlays = new ArrayList<GameDrivesPlays>();

        if(Plays != null) {
            for(GameDrivesPlays play : Plays) {
                if(play.ScoringPlay)
                    scoringPlays.add(play);
            }
        }

        return scoringPlays;
    }

}
