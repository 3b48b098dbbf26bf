package dalvilin.sportsdata.model

import com.google.gson.annotations.SerializedName

import dalvilin.sportsdata.data.Player

/**
 * One player's season averages. Play time is in seconds per game; every stat is nullable because
 * any of them may be absent from the JSON.
 */
data class BasketballSeasonStats(
    @SerializedName("Games") val games: Int?,
    @SerializedName("PlayTime") val playTime: Int?,
    @SerializedName("Points") val points: Float?,
    @SerializedName("Rebounds") val rebounds: Float?,
    @SerializedName("Assists") val assists: Float?,
    @SerializedName("Blocks") val blocks: Float?,
    @SerializedName("Steals") val steals: Float?,
    @SerializedName("Turnovers") val turnovers: Float?,
    @SerializedName("FieldGoalPct") val fieldGoalPct: Float?,
    @SerializedName("ThreePointerPct") val threePointerPct: Float?,
    @SerializedName("FreeThrowPct") val freeThrowPct: Float?,
) : Player()
