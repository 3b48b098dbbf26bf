/*
 * Carries a player record that Gson fills from JSON keys named in each SerializedName annotation;
 * every field except the ID is nullable.
 */
package dalvilin.sportsdata.model

import com.google.gson.annotations.SerializedName

data class FuturePlayerLite(
    @SerializedName("PlayerID") val playerID: Int,
    @SerializedName("FirstName") val firstName: String?,
    @SerializedName("LastName") val lastName: String?,
    @SerializedName("CountryID") val countryID: Int?,
    @SerializedName("Team") val team: TeamLite?
)
