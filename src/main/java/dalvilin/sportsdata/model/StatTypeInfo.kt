/*
 * Gson model naming a stat type by ID, with an optional player count.
 */
package dalvilin.sportsdata.model

import com.google.gson.annotations.SerializedName

data class StatTypeInfo(
    @SerializedName("StatTypeID") val statTypeID: Int,
    @SerializedName("StatTypeName") val statTypeName: String,
    @SerializedName("TotalPlayers") val totalPlayers: Int?
)
