package dalvilin.sportslib.utils

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner

/**
 * A value that changes each time the screen's lifecycle is resumed. Reading it makes the caller
 * recompose on resume, and using it as an effect key restarts the effect.
 */
@Composable
fun rememberOnResumeKey(): Int {
    val lifecycleOwner = LocalLifecycleOwner.current
    var key by remember { mutableIntStateOf(0) }

    DisposableEffect(lifecycleOwner) {
        // Only a resume that follows a pause changes the key; the first resume belongs to the
        // initial composition.
        var paused = false
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_PAUSE -> paused = true
                Lifecycle.Event.ON_RESUME -> if (paused) {
                    paused = false
                    key++
                }
                else -> {}
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
    return key
}
