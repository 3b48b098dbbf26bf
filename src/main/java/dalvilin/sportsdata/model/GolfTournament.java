package dalvilin.sportsdata.model;

import com.google.gson.annotations.SerializedName;

public class GolfTournament extends Tournament {

    public String Location;
    public int Par;
    public int TotalRounds;
    public int PlayoffRounds;
    /** 1 stroke play, 2 match play, 3 cup scoring, 4 round scoring. */
    public int ScoringType;

    /** The round being played; null before the first round. */
    @SerializedName("CurrentRound")
    public Integer currentRound;

    /** 1 scheduled, 2 in progress, 3 completed, 4 delayed. */
    @SerializedName("CurrentRoundStatus")
    public Integer currentRoundStatus;
}
