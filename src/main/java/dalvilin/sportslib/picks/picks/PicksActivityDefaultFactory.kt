/*
 * Returns the activity's default ViewModelProvider.Factory, reading it on each invocation rather
 * than at construction.
 */
package dalvilin.sportslib.picks.picks

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class PicksActivityDefaultFactory(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
