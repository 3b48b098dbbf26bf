package dalvilin.sportsdata.model

import com.google.gson.annotations.SerializedName

import dalvilin.sportsdata.data.Player

/**
 * One player's season punting line; any stat may be absent from the JSON.
 */
data class FootballPuntingStats(
    @SerializedName("Punts") val punts: Int?,
    @SerializedName("AvgPunt") val avgPunt: Float?,
    @SerializedName("LongPunt") val longPunt: Int?,
    @SerializedName("Touchbacks") val touchbacks: Int?,
    @SerializedName("Inside20") val inside20: Int?,
) : Player()
