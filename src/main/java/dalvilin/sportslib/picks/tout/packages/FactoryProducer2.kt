/*
 * Returns the activity's default ViewModelProvider.Factory each time it is invoked, reading it at
 * call time, not at construction.
 */
package dalvilin.sportslib.picks.tout.packages

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

internal class FactoryProducer2(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
    override operator fun invoke(): ViewModelProvider.Factory {
        val defaultViewModelProviderFactory = activity.defaultViewModelProviderFactory
        return defaultViewModelProviderFactory
    }
}
