package dalvilin.sportsdata.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import dalvilin.sportsdata.data.Player;

/** A player's line on a golf leaderboard. Scores are relative to par. */
public class GolfTournamentPlayer extends Player {

    public Integer Place;
    public boolean PlaceTied;
    /** 1 cut, 2 withdrawn, 3 disqualified, 4 made cut did not finish. */
    public Integer CutReason;
    public Integer TotalScore;
    public Integer TotalStrokes;
    public Integer CurrentRoundScore;
    /** The last hole played in the current round. */
    public Integer CurrentHole;
    public List<Round> Rounds;

    @SerializedName("MadeCut")
    public boolean madeCut;

    /** The next tee time, "M/d/yyyy H:mm". */
    @SerializedName("NextRoundTeeTimeStr")
    public String nextRoundTeeTimeStr;

    public static class Round {
        public int RoundNumber;
        public Integer Strokes;
    }
}
