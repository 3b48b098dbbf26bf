/*
 * Describes one pick purchase, a single pick or a package, and decides from endDate whether a
 * package may have ended.
 */
package dalvilin.sportslib.picks

data class PickPurchaseRecord(
    val toutPickId: Int = 0,
    val packageId: Int = 0,
    val toutId: Int = 0,
    val startDate: String? = null,
    val endDate: String? = null,
    val attempted: Boolean = false,
    val recorded: Boolean = false
) {
    fun isPackage(): Boolean = packageId > 0
    
    fun packageMayHaveEnded(today: org.joda.time.LocalDate = org.joda.time.LocalDate.now()): Boolean {
        val endDateParsed: org.joda.time.LocalDate? = try {
            dalvilin.sportsdata.utilities.DateUtils.getServerDateFormatter().parseLocalDate(endDate)
        } catch (e: Exception) {
            null
        }
        // A parse failure counts as ended, and so does an endDate equal to today, because isAfter
        // is strict.
        return endDateParsed == null || !endDateParsed.isAfter(today)
    }
}
