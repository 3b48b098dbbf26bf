/*
 * Describes a futures type by numeric ID, bet type and title, with an optional HasStatValues flag.
 */
package dalvilin.sportsdata.model

import com.google.gson.annotations.SerializedName

data class LeagueFutureType(
    @SerializedName("FuturesTypeID") val futuresTypeID: Int,
    @SerializedName("BetType") val betType: Int,
    @SerializedName("Title") val title: String,
    @SerializedName("HasStatValues") val hasStatValues: Boolean?
)
