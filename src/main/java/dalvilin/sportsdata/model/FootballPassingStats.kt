package dalvilin.sportsdata.model

import com.google.gson.annotations.SerializedName

import dalvilin.sportsdata.data.Player

/**
 * One player's season passing line; any stat may be absent from the JSON.
 */
data class FootballPassingStats(
    @SerializedName("Completions") val completions: Int?,
    @SerializedName("Attempts") val attempts: Int?,
    @SerializedName("Yards") val yards: Int?,
    @SerializedName("Touchdowns") val touchdowns: Int?,
    @SerializedName("Interceptions") val interceptions: Int?,
    @SerializedName("LongPlay") val longPlay: Int?,
    @SerializedName("Rating") val rating: Float?,
) : Player()
