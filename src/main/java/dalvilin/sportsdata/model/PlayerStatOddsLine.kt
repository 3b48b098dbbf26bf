/*
 * Gson-mapped over/under line for one stat at one sportsbook; every field except the sportsbook ID
 * may be null.
 */
package dalvilin.sportsdata.model

import com.google.gson.annotations.SerializedName

data class PlayerStatOddsLine(
    @SerializedName("SportsbookID") val sportsbookID: Int,
    @SerializedName("SportsbookName") val sportsbookName: String?,
    @SerializedName("StatValue") val statValue: Float?,
    @SerializedName("OverLine") val overLine: Int?,
    @SerializedName("UnderLine") val underLine: Int?
)
