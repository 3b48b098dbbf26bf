/*
 * Holds one row of a match comparison table, parsed by Gson; both values stay strings exactly as
 * sent, with no numeric parsing.
 */
package dalvilin.sportsdata.data;

import com.google.gson.annotations.SerializedName;

/**
 * One team stat of a soccer match (e.g. "Possession", "Shots").
 */
public class MatchStatsItem {

    @SerializedName("StatTitle")
    private String statTitle;

    @SerializedName("HomeStat")
    private String homeStat;

    @SerializedName("AwayStat")
    private String awayStat;

    public String getStatTitle() {
        return statTitle;
    }

    public String getHomeStat() {
        return homeStat;
    }

    public String getAwayStat() {
        return awayStat;
    }
}
