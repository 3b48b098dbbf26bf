package dalvilin.sportsdata.model;

import com.google.gson.annotations.SerializedName;

/**
 * Each team's leader in points, rebounds and assists; a side without one is null.
 */
public class BasketballDailyStatLeaders {

    @SerializedName("PointsAway")
    public BasketballStats pointsAway;

    @SerializedName("PointsHome")
    public BasketballStats pointsHome;

    @SerializedName("ReboundsAway")
    public BasketballStats reboundsAway;

    @SerializedName("ReboundsHome")
    public BasketballStats reboundsHome;

    @SerializedName("AssistsAway")
    public BasketballStats assistsAway;

    @SerializedName("AssistsHome")
    public BasketballStats assistsHome;

    /** How many leader slots are filled. */
    public int totalPlayers() {
        int total = 0;
        for (BasketballStats leader : new BasketballStats[]{pointsAway, pointsHome, reboundsAway, reboundsHome, assistsAway, assistsHome}) {
            if (leader != null) {
                total++;
            }
        }
        return total;
    }
}
