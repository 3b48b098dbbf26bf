/*
 * Returns the caller's CreationExtras producer result when a producer is given; otherwise returns
 * the activity's default view-model creation extras.
 */
package dalvilin.sportslib.picks.picks

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class PicksActivityCreationExtrasProducer(private val extrasProducer: (() -> CreationExtras)?,
                                          private val activity: ComponentActivity)
    : () -> CreationExtras {
    override fun invoke(): CreationExtras = extrasProducer?.invoke()
        ?: activity.defaultViewModelCreationExtras
}
