/*
 * Settings activity whose worker hook asks AlertsAppWidgetWorker to update data for the widget id
 * held by its view model.
 */
package dalvilin.sports.appwidget

import dalvilin.sportslib.appwidget.WidgetSettingsActivity

class AlertsAppWidgetSettingsActivity : WidgetSettingsActivity() {
    override fun startWidgetWorker() {
        AlertsAppWidgetWorker.requestWidgetDataUpdate(
            applicationContext,
            viewModel.appWidgetId
        )
    }
}
