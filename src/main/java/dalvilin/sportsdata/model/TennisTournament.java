package dalvilin.sportsdata.model;

import com.google.gson.annotations.SerializedName;

public class TennisTournament extends Tournament {

    /** The tournament key passed to the tournament details screen. */
    @SerializedName("UUID")
    public String uuid;

    /** The surface, e.g. "Hard" or "Clay". */
    @SerializedName("CourtType")
    public String courtType;

    @SerializedName("ParticipantCount")
    public Integer participantCount;
}
