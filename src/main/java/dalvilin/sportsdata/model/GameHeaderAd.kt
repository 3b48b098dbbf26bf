package dalvilin.sportsdata.model

import com.google.gson.annotations.SerializedName

/**
 * The ad shown above the games list. Type 3 is an image banner on backgroundColor (RGB, no
 * alpha); other types are a text row that opens adLink.
 */
data class GameHeaderAd(
    @SerializedName("AdID") val adID: Int = 0,
    @SerializedName("AdType") val adType: Int = 0,
    @SerializedName("AdTitle") val adTitle: String = "",
    @SerializedName("AdText") val adText: String = "",
    @SerializedName("AdLink") val adLink: String = "",
    @SerializedName("ImageURL") val imageURL: String? = null,
    @SerializedName("BackgroundColor") val backgroundColor: Int? = null
)
