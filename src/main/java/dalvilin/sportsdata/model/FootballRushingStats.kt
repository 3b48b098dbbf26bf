package dalvilin.sportsdata.model

import com.google.gson.annotations.SerializedName

import dalvilin.sportsdata.data.Player

/**
 * One player's season rushing line; any stat may be absent from the JSON.
 */
data class FootballRushingStats(
    @SerializedName("Attempts") val attempts: Int?,
    @SerializedName("Yards") val yards: Int?,
    @SerializedName("Touchdowns") val touchdowns: Int?,
    @SerializedName("LongPlay") val longPlay: Int?,
    @SerializedName("Fumbles") val fumbles: Int?,
) : Player()
