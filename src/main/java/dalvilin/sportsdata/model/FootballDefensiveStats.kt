package dalvilin.sportsdata.model

import com.google.gson.annotations.SerializedName

import dalvilin.sportsdata.data.Player

/**
 * One player's season defensive line. Sacks may be fractional (shared sacks count as 0.5); any
 * stat may be absent from the JSON.
 */
data class FootballDefensiveStats(
    @SerializedName("Tackles") val tackles: Int?,
    @SerializedName("Assists") val assists: Int?,
    @SerializedName("Sacks") val sacks: Float?,
    @SerializedName("Interceptions") val interceptions: Int?,
    @SerializedName("InterceptionYards") val interceptionYards: Int?,
    @SerializedName("InterceptionTouchdowns") val interceptionTouchdowns: Int?,
) : Player()
