/*
 * Builds the list of month starts covering a league's season and picks which month to preselect;
 * each initMonthsArray call overwrites selectedDate.
 */
package dalvilin.sports.modules.player.stats

import androidx.lifecycle.ViewModel
import dalvilin.sportsdata.model.League
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

class PlayerStatsViewModel : ViewModel() {
    var selectedDate: DateTime = DateTime.now()

    fun initMonthsArray(league: League): List<DateTime> {
        val dates = mutableListOf<DateTime>()
        var firstDate = DateTime(league.startDate, DateTimeZone.UTC).withDayOfMonth(1).withTimeAtStartOfDay()
        val lastDate = DateTime(league.endDate, DateTimeZone.UTC).withDayOfMonth(1)

        // Before the season, preselect its first month; after it, the last month; otherwise, the
        // current UTC month.
        selectedDate = when {
            firstDate.isAfter(DateTime.now()) -> firstDate
            lastDate.isBefore(DateTime.now()) -> lastDate
            else -> DateTime.now(DateTimeZone.UTC).withDayOfMonth(1)
        }

        // Example: a season from March 15 to June 10 yields the first days of March, April, May
        // and June.
        while (!firstDate.isAfter(lastDate)) {
            dates.add(firstDate)
            firstDate = firstDate.plusMonths(1)
        }
        return dates
    }
}
