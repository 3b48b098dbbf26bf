/*
 * Gson model of a tennis player's ranking and profile, extending Player. The best-rank date stays
 * a private raw string, and callers read it only through getBestRankDate, which reformats it.
 */
package dalvilin.sportsdata.model

import com.google.gson.annotations.SerializedName

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

import dalvilin.sportsdata.data.Player

data class TennisPlayer(
    @SerializedName("SinglesRank")
    var singlesRank: Int?,

    @SerializedName("BestRank")
    var bestRank: Int?,

    @SerializedName("SinglesPoints")
    var singlesPoints: Int?,

    @SerializedName("TournamentsPlayed")
    var tournamentsPlayed: Int?,

    @SerializedName("CountryID")
    var countryId: Int,

    @SerializedName("PlayingHand")
    var playingHand: String?,

    @SerializedName("BestRankDateStr")
    private var bestRankDateStr: String?,

    @SerializedName("Gender")
    var gender: String?
) : Player() {

    /** Applies the given format to the best rank date string. */
    fun getBestRankDate(format: String = "MMM d, yyyy"): String? {
        // The input is read as US-locale MM/dd/yyyy in UTC, and this same formatter is reused for
        // output, so the result also shows the date in UTC.
        val inputFormat = SimpleDateFormat("MM/dd/yyyy", Locale.US)
        inputFormat.timeZone = TimeZone.getTimeZone("UTC")

        bestRankDateStr?.let {
            try {
                // applyPattern switches to the caller's pattern, so with the default "03/07/2015"
                // becomes "Mar 7, 2015".
                inputFormat.parse(it)?.let { date ->
                    inputFormat.applyPattern(format)
                    return inputFormat.format(date)
                }
            } catch (e: ParseException) {}
        }
        // A null date string, or one that throws ParseException, ends here as null.
        return null
    }
}
