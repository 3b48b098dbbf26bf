package dalvilin.sportsdata.model

import com.google.gson.annotations.SerializedName

import dalvilin.sportsdata.data.Player

/**
 * One player's season pitching line. Every stat is nullable because any of them may be absent
 * from the JSON.
 */
data class BaseballSeasonPitchingStats(
    @SerializedName("Games") val games: Int?,
    @SerializedName("GamesStarted") val gamesStarted: Int?,
    @SerializedName("Wins") val wins: Int?,
    @SerializedName("Losses") val losses: Int?,
    @SerializedName("Saves") val saves: Int?,
    @SerializedName("InningsPitched") val inningsPitched: Float?,
    @SerializedName("CompleteGames") val completeGames: Int?,
    @SerializedName("Shutouts") val shutouts: Int?,
    @SerializedName("Walks") val walks: Int?,
    @SerializedName("Strikeouts") val strikeouts: Int?,
    @SerializedName("Homeruns") val homeruns: Int?,
    @SerializedName("EarnedRunAvg") val earnedRunAvg: Float?,
    @SerializedName("Whip") val whip: Float?,
) : Player()
