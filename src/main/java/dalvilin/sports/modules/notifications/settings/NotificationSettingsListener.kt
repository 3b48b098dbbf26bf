/*
 * Callbacks a settings row fires with the chosen news source, or with an id and whether it is now
 * selected, for line types, line subtypes and reminder times.
 */
package dalvilin.sports.modules.notifications.settings

import dalvilin.sportsdata.data.NewsSource

/**
 * Row actions of SettingsAdapter.
 */
interface NotificationSettingsListener {
    fun onNewsSourceSelected(source: NewsSource)
    fun onSelectLineType(line: Int, selected: Boolean)
    fun onSelectLineSubType(line: Int, selected: Boolean)
    fun onSelectRemindTime(time: Int, selected: Boolean)
}
