package dalvilin.sportsdata.model

import com.google.gson.annotations.SerializedName

/**
 * A league's baseball leaders for one day: the best batting and pitching lines of the day's games.
 */
class BaseballDailyStatLeaders {
    @SerializedName("BattingLeaders")
    var battingLeaders: List<BaseballBattingStats>? = null

    @SerializedName("PitchingLeaders")
    var pitchingLeaders: List<BaseballPitchingStats>? = null
}
