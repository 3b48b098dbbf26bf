package dalvilin.sportsdata.model

import com.google.gson.annotations.SerializedName

import dalvilin.sportsdata.data.Player

/**
 * One goaltender's season line. Every stat is nullable because any of them may be absent from
 * the JSON.
 */
data class HockeySeasonGoaltenderStats(
    @SerializedName("Games") val games: Int?,
    @SerializedName("Wins") val wins: Int?,
    @SerializedName("Losses") val losses: Int?,
    @SerializedName("OvertimeLosses") val overtimeLosses: Int?,
    @SerializedName("Shutouts") val shutouts: Int?,
    @SerializedName("ShotsAgainst") val shotsAgainst: Int?,
    @SerializedName("GoalsAgainst") val goalsAgainst: Int?,
    @SerializedName("Saves") val saves: Int?,
    @SerializedName("GoalsAgainstAvg") val goalsAgainstAvg: Float?,
    @SerializedName("SavePct") val savePct: Float?,
) : Player()
