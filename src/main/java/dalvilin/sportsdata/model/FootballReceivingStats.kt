package dalvilin.sportsdata.model

import com.google.gson.annotations.SerializedName

import dalvilin.sportsdata.data.Player

/**
 * One player's season receiving line; any stat may be absent from the JSON.
 */
data class FootballReceivingStats(
    @SerializedName("Receptions") val receptions: Int?,
    @SerializedName("Yards") val yards: Int?,
    @SerializedName("Touchdowns") val touchdowns: Int?,
    @SerializedName("LongPlay") val longPlay: Int?,
    @SerializedName("Fumbles") val fumbles: Int?,
) : Player()
