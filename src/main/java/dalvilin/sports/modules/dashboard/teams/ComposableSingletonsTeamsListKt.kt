package dalvilin.sports.modules.dashboard.teams

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Suppress("unused")
internal object ComposableSingletonsTeamsListKt {
  internal val `lambda$-165746063`: @Composable() LazyItemScope.() -> Unit = @Composable { 
    Spacer(
      modifier = Modifier.height(height = 20.dp) 
    )
  }
  internal val `lambda$1563232261`: @Composable() LazyItemScope.() -> Unit = @Composable { 
    Spacer(
      modifier = Modifier.height(height = 20.dp) 
    )
  }
  internal val `lambda$762815336`: @Composable() LazyItemScope.() -> Unit = @Composable { 
    Spacer(
      modifier = Modifier.height(height = 20.dp) 
    )
  }
}
