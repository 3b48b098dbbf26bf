/*
 * Gson model pairing a player and a stat type name with a nullable list of sportsbook odds lines.
 */
package dalvilin.sportsdata.model

import com.google.gson.annotations.SerializedName

data class PlayerStatOdds(
    @SerializedName("Player") val player: FuturePlayerLite?,
    @SerializedName("StatTypeName") val statTypeName: String?,
    @SerializedName("OddsList") val oddsList: List<PlayerStatOddsLine>?
)
