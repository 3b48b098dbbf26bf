package dalvilin.sports.modules.dashboard.more

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

// Content of the "PLAY NOW" button
internal val playNowButtonContent: @Composable RowScope.() -> Unit = {
    Text(
        text = "PLAY NOW",
        color = Color.White,
        fontSize = 14.sp
    )
}
