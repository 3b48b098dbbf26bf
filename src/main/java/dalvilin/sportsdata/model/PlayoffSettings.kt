/*
 * Decodes a bracket's region names and round date ranges with Gson. A round's dates are not stored
 * as dates: each read of startDate or endDate parses the matching string again.
 */
package dalvilin.sportsdata.model

import com.google.gson.annotations.SerializedName
import java.util.Date

/** Region names and round dates of a tournament bracket (NCAA basketball). */
data class PlayoffSettings(
    @SerializedName("Regions") val regions: List<Region>?,
    @SerializedName("Rounds") val rounds: List<Round>?
) {
    data class Region(
        @SerializedName("RegionID") val regionID: Int?,
        @SerializedName("Title") val title: String?,
        @SerializedName("Location") val location: String?
    )

    data class Round(
        @SerializedName("RoundNumber") val roundNumber: Int?,
        @SerializedName("StartDateStr") val startDateStr: String?,
        @SerializedName("EndDateStr") val endDateStr: String?
    ) {
        /**
         * Parsed on every access and never cached; null when the string is absent or no ModelDates
         * pattern reads it.
         */
        val startDate: Date? get() = ModelDates.parse(startDateStr)
        val endDate: Date? get() = ModelDates.parse(endDateStr)
    }
}
