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
}
