/*
 * Draws a 40 dp indeterminate circular progress indicator inside a box with 16 dp of padding on
 * every side. The indicator is centred when the box is given more room.
 */
package dalvilin.sports.modules.common

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * A loading spinner.
 */
@Composable
fun Load() {
    Box(modifier = Modifier.padding(16.dp), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(modifier = Modifier.size(40.dp))
    }
}
