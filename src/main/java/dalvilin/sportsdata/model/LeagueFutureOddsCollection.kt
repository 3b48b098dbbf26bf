/*
 * Groups a list of LeagueFutureOdds under an optional team and an optional player, decoded by
 * Gson.
 */
package dalvilin.sportsdata.model

import com.google.gson.annotations.SerializedName

data class LeagueFutureOddsCollection(
    @SerializedName("Team") val team: TeamLite?,
    @SerializedName("Player") val player: FuturePlayerLite?,
    @SerializedName("Odds") val odds: List<LeagueFutureOdds>
)
