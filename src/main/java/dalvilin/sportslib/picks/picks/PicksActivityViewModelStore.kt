/*
 * Returns the activity's ViewModelStore when invoked, fetching it at call time rather than at
 * construction.
 */
package dalvilin.sportslib.picks.picks

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class PicksActivityViewModelStore(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
