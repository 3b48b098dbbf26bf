/*
 * Holds one batting line as Gson reads it from JSON, binding each property through @SerializedName
 * to its capitalized key, and extends Player through its no-argument constructor.
 */
package dalvilin.sportsdata.model

import com.google.gson.annotations.SerializedName

import dalvilin.sportsdata.data.Player

/**
 * As a data class it compares and hashes only these constructor properties, not anything inherited
 * from Player; battingAvg is a Float read as given, never computed here from hits and atBats.
 */
data class BaseballBattingStats(
    @SerializedName("Started")
    val started: Boolean,
    @SerializedName("BoxOrder")
    val boxOrder: Int,
    @SerializedName("AtBats")
    val atBats: Int,
    @SerializedName("Hits")
    val hits: Int,
    @SerializedName("Runs")
    val runs: Int,
    @SerializedName("Doubles")
    val doubles: Int,
    @SerializedName("Triples")
    val triples: Int,
    @SerializedName("Homeruns")
    val homeruns: Int,
    @SerializedName("Rbi")
    val rbi: Int,
    @SerializedName("TotalBases")
    val totalBases: Int,
    @SerializedName("Walks")
    val walks: Int,
    @SerializedName("Strikeouts")
    val strikeouts: Int,
    @SerializedName("StolenBases")
    val stolenBases: Int,
    @SerializedName("CaughtStealing")
    val caughtStealing: Int,
    @SerializedName("BattingAvg")
    val battingAvg: Float
) : Player()
