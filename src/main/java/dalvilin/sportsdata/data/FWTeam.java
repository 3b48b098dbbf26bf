/*
 * Holds one team's season totals, filled by Gson from the JSON keys named in SerializedName, and
 * passes between Android components as a Parcelable. The parcel constructor must read fields in
 * exactly the order writeToParcel writes them, and CREATOR links the two for the framework.
 */
package dalvilin.sportsdata.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A FanWars team with its season totals.
 */
public class FWTeam implements Parcelable {

    /**
     * Private fields with getters only, so just Gson or the parcel constructor set them.
     */
    @SerializedName("TeamID")
    private int teamId;

    @SerializedName("TeamName")
    private String teamName;

    @SerializedName("TotalPoints")
    private int totalPoints;

    @SerializedName("TotalFans")
    private int totalFans;

    @SerializedName("SeasonRank")
    private int seasonRank;

    @SerializedName("SeasonRankTied")
    private boolean seasonRankTied;

    /** Share of correct game picks, 0 to 1. */
    public Double GamePicksPct;

    /**
     * Gson uses this no-argument constructor; all fields start at their defaults.
     */
    public FWTeam() {
    }

    public int getTeamId() {
        return teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public int getTotalPoints() {
        return totalPoints;
    }

    public int getTotalFans() {
        return totalFans;
    }

    public int getSeasonRank() {
        return seasonRank;
    }

    public boolean getSeasonRankTied() {
        return seasonRankTied;
    }

    protected FWTeam(Parcel in) {
        teamId = in.readInt();
        teamName = in.readString();
        totalPoints = in.readInt();
        totalFans = in.readInt();
        seasonRank = in.readInt();
        // The boolean travels as an int; any nonzero value reads as true, matching the 1 or 0
        // written in writeToParcel.
        seasonRankTied = in.readInt() != 0;
        // readValue, paired with writeValue, lets a null GamePicksPct survive; readDouble could
        // not carry null.
        GamePicksPct = (Double) in.readValue(Double.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(teamId);
        dest.writeString(teamName);
        dest.writeInt(totalPoints);
        dest.writeInt(totalFans);
        dest.writeInt(seasonRank);
        dest.writeInt(seasonRankTied ? 1 : 0);
        dest.writeValue(GamePicksPct);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    public static final Creator<FWTeam> CREATOR = new Creator<FWTeam>() {
        @Override
        public FWTeam createFromParcel(Parcel in) {
            return new FWTeam(in);
        }

        @Override
        public FWTeam[] newArray(int size) {
            return new FWTeam[size];
        }
    };
}
