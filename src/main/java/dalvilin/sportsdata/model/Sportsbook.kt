/*
 * Mutable Gson model of a sportsbook with selection, premium and in-game odds flags.
 */
package dalvilin.sportsdata.model

import com.google.gson.annotations.SerializedName

data class Sportsbook(
    @JvmField @SerializedName("SportsbookID") var id: Int,
    @JvmField @SerializedName("SportsbookName") var name: String,
    @JvmField @SerializedName("IsSelected") var selected: Boolean,
    @JvmField @SerializedName("Premium") var isPremium: Boolean,
    @JvmField @SerializedName("InGameOdds") var inGameOdds: Boolean
)
