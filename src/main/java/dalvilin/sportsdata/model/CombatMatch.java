package dalvilin.sportsdata.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** One fight of a combat event. */
public class CombatMatch extends Event {

    public int MatchID;
    /** The part of the card the fight belongs to; fights of one card type are grouped. */
    public Integer CardType;
    public String WeightClass;
    public CombatPlayer Player1;
    public CombatPlayer Player2;
    /** 1 when player 1 won, 2 when player 2 won. */
    public int WinnerCode;
    public String VictoryType;
    public String VictoryMethod;
    public Integer VictoryRound;
    /** Seconds into the deciding round. */
    public Integer VictoryRoundTime;
    public String Scorecard;
    public List<GameOdds> Odds;

    /** The deciding round's time as "m:ss". */
    public String getRoundTime() {
        if (VictoryRoundTime == null) {
            return "";
        }
        return String.format(Locale.US, "%d:%02d", VictoryRoundTime / 60, VictoryRoundTime % 60);
    }

    /** The start as "Sat, Jun 8 @ 7:30 PM", or only the day when the time is not set. */
    public String getFormattedStartTime() {
        Date startTime = getStartTime();
        if (startTime == null) {
            return "";
        }
        String pattern = StartTimeTBD ? "EEE, MMM d" : "EEE, MMM d @ h:mm a";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(startTime);
    }
}
