package dalvilin.sportsdata.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * A team: a league team (DefaultTeam) or a user's custom team of players. Also carries the
 * record and place of team info pages and the stat value of team leader lists.
 */
public class Team implements Parcelable {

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

    // Parcelled as its JSON.
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<Team> CREATOR = new Creator<Team>() {
        @Override
        public Team createFromParcel(Parcel source) {
            return new Gson().fromJson(source.readString(), Team.class);
        }

        @Override
        public Team[] newArray(int size) {
            return new Team[size];
        }
    };
}
