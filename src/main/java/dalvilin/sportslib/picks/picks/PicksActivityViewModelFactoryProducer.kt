/*
 * Returns the activity's default ViewModelProvider.Factory on each call, as a zero-argument
 * function object.
 */
package dalvilin.sportslib.picks.picks

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class PicksActivityViewModelFactoryProducer(private val activity: ComponentActivity)
    : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
