package dalvilin.sportsdata.model

import com.google.gson.annotations.SerializedName

/**
 * A team's season stats; either list is null when the team has no players of that kind.
 */
data class BaseballSeasonStatsCollection(
    @SerializedName("BattingStats") val battingStats: List<BaseballSeasonBattingStats>?,
    @SerializedName("PitchingStats") val pitchingStats: List<BaseballSeasonPitchingStats>?,
)
