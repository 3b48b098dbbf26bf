package dalvilin.sportsdata.model

import com.google.gson.annotations.SerializedName

/**
 * One pitch of the current at-bat. The location is relative to the strike zone: -1 to 1 spans it
 * from left to right and from top to bottom, with 0 at its centre.
 */
data class BaseballGamePitch(
    @SerializedName("PitchNumber") val pitchNumber: Int?,
    @SerializedName("Result") val result: String?,
    @SerializedName("PitchType") val pitchType: String?,
    @SerializedName("Velocity") val velocity: Float?,
    @SerializedName("Balls") val balls: Int?,
    @SerializedName("Strikes") val strikes: Int?,
    @SerializedName("LocationX") val locationX: Float?,
    @SerializedName("LocationY") val locationY: Float?,
)
