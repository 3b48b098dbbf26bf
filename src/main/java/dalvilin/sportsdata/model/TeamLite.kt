/*
 * Minimal Gson team record: ID, name and an optional league number.
 */
package dalvilin.sportsdata.model

import com.google.gson.annotations.SerializedName

data class TeamLite(
    @SerializedName("TeamID") val teamID: Int,
    @SerializedName("TeamName") val teamName: String,
    @SerializedName("League") val league: Int?
)
