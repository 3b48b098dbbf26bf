/*
 * Supplies the CreationExtras used to build a ViewModel: the given producer's extras when a
 * producer exists, otherwise the activity's default extras.
 */
package dalvilin.sportslib.picks.tout.packages

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

internal class ExtrasProducer(private val extrasProducer: (() -> CreationExtras)?, private val activity: ComponentActivity) : () -> CreationExtras {
    override operator fun invoke(): CreationExtras {
        val producer = extrasProducer
        if (producer != null) {
            val extras: CreationExtras? = producer.invoke()
            if (extras != null) return extras
        }

        // Reached when no producer was passed or it returned null.
        return activity.defaultViewModelCreationExtras
    }
}
