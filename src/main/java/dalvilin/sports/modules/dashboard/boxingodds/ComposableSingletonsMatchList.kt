/*
 * Holds two reusable LazyColumn item bodies that add vertical space between entries of a match
 * list. One is a 20dp gap followed by a horizontal divider, and the other is the same gap alone.
 * Because they are object fields, every caller shares the same lambda instances.
 */
package dalvilin.sports.modules.dashboard.boxingodds

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object ComposableSingletonsMatchList {
  val gapAndDividerItem: @Composable LazyItemScope.() -> Unit = {
        Column(
          verticalArrangement = Arrangement.Top,
          horizontalAlignment = Alignment.Start
        ) {
          // The spacer comes first, so the divider line is drawn below the 20dp gap rather than
          // above it.
          Spacer(modifier = Modifier.height(20.dp))
          HorizontalDivider()
        }
      }


  val gapItem: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(20.dp))
      }

}
