/*
 * Holds three composable lambdas that can serve as the content of a lazy-list item, and each one
 * emits a 20 dp tall Spacer.
 */
package dalvilin.sports.modules.dashboard.teams

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Suppress("unused")
internal object ComposableSingletonsTeamsListKt {
  /**
   * Each is typed as a LazyItemScope extension, so it can be passed as an item's content. All
   * three draw the same gap.
   */
  internal val leadingGap: @Composable() LazyItemScope.() -> Unit = @Composable { 
    Spacer(
      modifier = Modifier.height(height = 20.dp) 
    )
  }
  internal val groupEndGap: @Composable() LazyItemScope.() -> Unit = @Composable { 
    Spacer(
      modifier = Modifier.height(height = 20.dp) 
    )
  }
  internal val trailingGap: @Composable() LazyItemScope.() -> Unit = @Composable { 
    Spacer(
      modifier = Modifier.height(height = 20.dp) 
    )
  }
}
