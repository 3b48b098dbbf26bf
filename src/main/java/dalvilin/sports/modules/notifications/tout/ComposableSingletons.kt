package dalvilin.sports.modules.notifications.tout

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Shared composable lambdas for the tout notifications modal.
 *
 * It contains synthetic lambdas of type: @Composable LazyItemScope.(): Unit
 */
object ComposableSingletons {
    // List item: a 20dp spacer followed by a horizontal divider
    val itemSeparator: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(20.dp))
        HorizontalDivider()
    }
}
