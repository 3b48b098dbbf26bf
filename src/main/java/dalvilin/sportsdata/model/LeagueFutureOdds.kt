/*
 * Pairs a sportsbook ID with an optional stat value and optional yes/over and no/under lines,
 * decoded by Gson.
 */
package dalvilin.sportsdata.model

import com.google.gson.annotations.SerializedName

data class LeagueFutureOdds(
    @SerializedName("SportsbookID") val sportsbookID: Int,
    @SerializedName("StatValue") val statValue: Float?,
    @SerializedName("YesOverLine") val yesOverLine: Int?,
    @SerializedName("NoUnderLine") val noUnderLine: Int?
)
