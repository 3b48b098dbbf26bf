/*
 * Exposes the activity's view model store through a function, fetching it from the activity each
 * time it is invoked.
 */
package dalvilin.sports.modules.player.details

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class PlayerDetailsActivityViewModelStoreProvider(
    private val activity: ComponentActivity
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
