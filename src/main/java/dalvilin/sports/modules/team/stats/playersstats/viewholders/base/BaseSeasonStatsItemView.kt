/*
 * Declares what a season stats item row's view holder must expose: a horizontal scroll view, the
 * linear layout holding its content and an array of text views.
 */
package dalvilin.sports.modules.team.stats.playersstats.viewholders.base

import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView

import dalvilin.sportslib.common.ui.adapters.base.BaseSectionAdapter

abstract class BaseSeasonStatsItemView(itemView: View) : BaseSectionAdapter.ViewHolder(itemView) {
    abstract val scrollView: HorizontalScrollView
    abstract val contentLayout: LinearLayout
    abstract val textViews: Array<TextView>
}
