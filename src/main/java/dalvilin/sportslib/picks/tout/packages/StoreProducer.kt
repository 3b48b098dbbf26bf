/*
 * Returns the activity's ViewModelStore on each call, reading it when invoked rather than when
 * constructed.
 */
package dalvilin.sportslib.picks.tout.packages

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class StoreProducer(private val activity: ComponentActivity) : () -> ViewModelStore {
    override operator fun invoke(): ViewModelStore {
        val viewModelStore = activity.viewModelStore
        return viewModelStore
    }
}
