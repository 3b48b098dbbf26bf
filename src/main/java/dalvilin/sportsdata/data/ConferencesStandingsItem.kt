package dalvilin.sportsdata.data

import com.google.gson.annotations.SerializedName

/**
 * The standings of one conference (or division), in table order.
 */
data class ConferencesStandingsItem(
    @SerializedName("ConferenceName") val conferenceName: String?,
    @SerializedName("Teams") val teams: List<StandingsItem>
)
