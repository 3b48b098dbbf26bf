/*
 * Wraps the activity's default view model factory in a function that reads it from the activity on
 * each call.
 */
package dalvilin.sports.modules.player.details

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class PlayerDetailsActivityDefaultFactory(
    private val activity: ComponentActivity
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
