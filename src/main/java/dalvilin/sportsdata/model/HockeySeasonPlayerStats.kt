/*
 * Holds one player's hockey season counts as Gson reads them from JSON, each nullable, on top of
 * Player. It also derives a faceoff win percentage from the won and lost counts.
 */
package dalvilin.sportsdata.model

import com.google.gson.annotations.SerializedName

import dalvilin.sportsdata.data.Player

data class HockeySeasonPlayerStats(
    @SerializedName("Games") val games: Int?,
    @SerializedName("Goals") val goals: Int?,
    @SerializedName("Assists") val assists: Int?,
    @SerializedName("ShotsOnGoal") val shotsOnGoal: Int?,
    @SerializedName("PlusMinus") val plusMinus: Int?,
    @SerializedName("PowerPlayGoals") val powerPlayGoals: Int?,
    @SerializedName("PowerPlayAssists") val powerPlayAssists: Int?,
    @SerializedName("ShortHandedGoals") val shortHandedGoals: Int?,
    @SerializedName("ShortHandedAssists") val shortHandedAssists: Int?,
    @SerializedName("PenaltyMinutes") val penaltyMinutes: Int?,
    @SerializedName("Hits") val hits: Int?,
    @SerializedName("FaceoffsWon") val faceoffsWon: Int?,
    @SerializedName("FaceoffsLost") val faceoffsLost: Int?,
): Player() {
    // Percentage of faceoffs won, or null when no faceoffs were taken
    val faceoffPct: Float? get() {
        // Null counts are read as 0, so t is the number of faceoffs taken; for example, 12 won and
        // 8 lost give t = 20.
        val w = faceoffsWon ?: 0; val t = w + (faceoffsLost ?: 0)
        // The float division gives 12 / 20 * 100 = 60.0, where integer division would give 0; the
        // t > 0 check returns null instead of dividing by zero.
        return if (t > 0) w.toFloat() / t * 100 else null
    }
}
