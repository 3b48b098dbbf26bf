package dalvilin.sportsdata.model

import com.google.gson.annotations.SerializedName

import dalvilin.sportsdata.data.Player

/** A golfer of the season cup ranking. */
data class GolfPlayer(
    @SerializedName("CountryID")
    var countryId: Int,

    @SerializedName("CupRank")
    var cupRank: Int?,

    @SerializedName("CupPoints")
    var cupPoints: Int?,

    @SerializedName("CupEvents")
    var cupEvents: Int?
) : Player()
