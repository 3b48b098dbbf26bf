/*
 * Holds one pitching line as Gson reads it from JSON, matching each property to its capitalized
 * key through @SerializedName, and extends Player with no constructor arguments.
 */
package dalvilin.sportsdata.model

import com.google.gson.annotations.SerializedName

import dalvilin.sportsdata.data.Player

/**
 * inningsPitched, earnedRunAvg and whip are Doubles taken straight from JSON; nothing here derives
 * them from runs, walks or hits, and equality covers only these constructor properties.
 */
data class BaseballPitchingStats(
    @SerializedName("Started")
    val started: Boolean,
    @SerializedName("BoxOrder")
    val boxOrder: Int,
    @SerializedName("InningsPitched")
    val inningsPitched: Double,
    @SerializedName("Hits")
    val hits: Int,
    @SerializedName("Runs")
    val runs: Int,
    @SerializedName("EarnedRuns")
    val earnedRuns: Int,
    @SerializedName("Walks")
    val walks: Int,
    @SerializedName("Strikeouts")
    val strikeouts: Int,
    @SerializedName("PitchCount")
    val pitchCount: Int,
    @SerializedName("Homeruns")
    val homeruns: Int,
    @SerializedName("Win")
    val win: Int,
    @SerializedName("Loss")
    val loss: Int,
    @SerializedName("Save")
    val save: Int,
    @SerializedName("EarnedRunAvg")
    val earnedRunAvg: Double,
    @SerializedName("Whip")
    val whip: Double
) : Player()
