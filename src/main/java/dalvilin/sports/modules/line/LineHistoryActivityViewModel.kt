package dalvilin.sports.modules.line

import androidx.lifecycle.ViewModel
import dalvilin.sportsdata.model.Event

/**
 * Keeps the screen's extras across configuration changes.
 */
class LineHistoryActivityViewModel : ViewModel() {
    var leagueId: Int = 0
    var lineType: Int = 0
    var event: Event? = null
}
