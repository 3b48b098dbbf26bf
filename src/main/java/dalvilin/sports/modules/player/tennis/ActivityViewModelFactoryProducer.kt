/*
 * Returns the hosting activity's default view model factory; the fragment must be attached when
 * invoked.
 */
package dalvilin.sports.modules.player.tennis

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactoryProducer(private val fragment: Fragment) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = fragment.requireActivity().defaultViewModelProviderFactory
}
