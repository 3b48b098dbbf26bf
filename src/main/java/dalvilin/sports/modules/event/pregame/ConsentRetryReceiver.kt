/*
 * Runs onResolved for each broadcast it receives; the context and intent, which may be null, are
 * never read.
 */
package dalvilin.sports.modules.event.pregame

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class ConsentRetryReceiver(
    private val onResolved: () -> Unit
) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        onResolved()
    }
}
