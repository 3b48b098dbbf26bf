package dalvilin.sportsdata.model;

import com.google.gson.annotations.SerializedName;

/**
 * The top passer, rusher and receiver of each team; a side without one is null.
 */
public class FootballWeeklyStatLeaders {

    @SerializedName("PassingAway")
    public FootballGameStats.Stats passingAway;

    @SerializedName("RushingAway")
    public FootballGameStats.Stats rushingAway;

    @SerializedName("ReceivingAway")
    public FootballGameStats.Stats receivingAway;

    @SerializedName("PassingHome")
    public FootballGameStats.Stats passingHome;

    @SerializedName("RushingHome")
    public FootballGameStats.Stats rushingHome;

    @SerializedName("ReceivingHome")
    public FootballGameStats.Stats receivingHome;

    /**
     * Number of leader slots that hold a player, 0 to 6.
     */
    public int totalPlayers() {
        int total = 0;
        for (FootballGameStats.Stats leader : new FootballGameStats.Stats[]{passingAway, rushingAway, receivingAway, passingHome, rushingHome, receivingHome}) {
            if (leader != null) {
                total++;
            }
        }
        return total;
    }
}
