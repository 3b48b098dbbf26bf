package dalvilin.sportsdata.data

import com.google.gson.annotations.SerializedName

/**
 * One team's row in a standings table. Counts a league does not keep are null.
 */
data class StandingsItem(
    @SerializedName("TeamID") val teamID: Int,
    @SerializedName("TeamName") val teamName: String,
    @SerializedName("DisplayPlace") val displayPlace: Int,
    @SerializedName("Wins") val wins: Int,
    @SerializedName("Losses") val losses: Int,
    @SerializedName("Ties") val ties: Int,
    @SerializedName("OvertimeWins") val overtimeWins: Int?,
    @SerializedName("OvertimeLosses") val overtimeLosses: Int?,
    @SerializedName("RegulationWins") val regulationWins: Int?,
    @SerializedName("RegulationOvertimeWins") val regulationOvertimeWins: Int?,
    @SerializedName("Points") val points: Int?,
    @SerializedName("PointsFor") val pointsFor: Int?,
    @SerializedName("PointsAgainst") val pointsAgainst: Int?,
    val GamesBack: Double,
    val ConferenceWins: Int,
    val ConferenceLosses: Int,
    val Streak: String?,
    val Last10: String?,
    /** 1 clinched playoff spot, 2 division, 3 best record, -1 eliminated. */
    val PlayoffStatus: Int?
)
