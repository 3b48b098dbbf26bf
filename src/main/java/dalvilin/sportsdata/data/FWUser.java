package dalvilin.sportsdata.data;

import com.google.gson.annotations.SerializedName;

/**
 * A FanWars user with the season totals of the user's picks.
 */
public class FWUser {

    /** The user's Fan Wars account id. */
    public String AuthUserID;

    @SerializedName("UserName")
    public String userName;

    @SerializedName("ImageURL")
    private String imageUrl;

    /** Rank of the user among the fans of the user's team, 0 when unranked. */
    @SerializedName("TeamRank")
    private int teamRank;

    /** The user's favorite team. */
    @SerializedName("Team")
    private Team team;

    public Integer TotalPoints;
    /** Share of correct game picks, 0 to 1. */
    public Double GamePicksPct;
    public String Location;

    public String getUserName() {
        return userName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getTeamRank() {
        return teamRank;
    }

    public Team getTeam() {
        return team;
    }
}
