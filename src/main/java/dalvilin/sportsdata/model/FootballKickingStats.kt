package dalvilin.sportsdata.model

import com.google.gson.annotations.SerializedName

import dalvilin.sportsdata.data.Player

/**
 * One player's season kicking line; any stat may be absent from the JSON.
 */
data class FootballKickingStats(
    @SerializedName("FieldGoals") val fieldGoals: Int?,
    @SerializedName("FieldGoalAttempts") val fieldGoalAttempts: Int?,
    @SerializedName("FieldGoalLong") val fieldGoalLong: Int?,
    @SerializedName("ExtraPoints") val extraPoints: Int?,
    @SerializedName("ExtraPointAttempts") val extraPointAttempts: Int?,
) : Player()
