package dalvilin.sportsdata.data;

import com.google.gson.annotations.SerializedName;

/**
 * A team: a league team (DefaultTeam) or a user's custom team of players. Also carries the
 * record and place of team info pages and the stat value of team leader lists.
 */
public class Team extends JsonParcelable {

    public int TeamID;
    public String TeamName;
    public String Nickname;
    public String Location;
    public String TeamAbbrev;
    /** League ID of the team. */
    public int League;
    /** True for a real team, false for a custom team. */
    public boolean DefaultTeam;
    /** Number of players in a custom team. */
    public int TotalPlayers;
    public String ConferenceName;

    @SerializedName("ConferenceAbbrev")
    public String conferenceAbbrev;
    @SerializedName("DivisionName")
    public String divisionName;

    @SerializedName("Wins")
    public Integer wins;
    @SerializedName("Losses")
    public Integer losses;
    @SerializedName("Ties")
    public Integer ties;

    @SerializedName("ConferencePlace")
    public Integer conferencePlace;
    @SerializedName("DisplayPlace")
    public Integer displayPlace;

    /** Place text in team leader lists (e.g. "1", "T3"). */
    @SerializedName("Place")
    public String place;
    @SerializedName("StatValue")
    public Float statValue;

    public Team() {
    }

    public String getNickname() {
        return Nickname;
    }

    public static final Creator<Team> CREATOR = creator(Team.class);
}
