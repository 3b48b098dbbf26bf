/*
 * Returns the hosting activity's view model store, so view models are shared at activity scope.
 */
package dalvilin.sports.modules.player.tennis

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProducer(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke() = fragment.requireActivity().viewModelStore
}
