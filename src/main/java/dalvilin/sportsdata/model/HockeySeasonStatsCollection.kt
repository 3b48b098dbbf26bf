package dalvilin.sportsdata.model

import com.google.gson.annotations.SerializedName

/**
 * A team's season stats; either list may be null.
 */
data class HockeySeasonStatsCollection(
    @SerializedName("PlayerStats") val playerStats: List<HockeySeasonPlayerStats>?,
    @SerializedName("GoaltenderStats") val goaltenderStats: List<HockeySeasonGoaltenderStats>?,
)
