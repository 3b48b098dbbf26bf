/*
 * Returns the activity's own ViewModelStore each time it is invoked, as a zero-argument function.
 */
package dalvilin.sportslib.picks.picks

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class PicksActivityViewModelStoreProducer(private val activity: ComponentActivity)
    : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
