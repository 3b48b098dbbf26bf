/*
 * Returned from a Compose DisposableEffect, it unregisters the receiver from the given context
 * when the effect leaves composition or restarts.
 */
package dalvilin.sports.modules.event.pregame

import android.content.BroadcastReceiver
import android.content.Context

import androidx.compose.runtime.DisposableEffectResult

class ConsentRetryDisposable(
    private val context: Context,
    private val receiver: BroadcastReceiver
) : DisposableEffectResult {
    override fun dispose() {
        context.unregisterReceiver(receiver)
    }
}
