package dalvilin.sports.modules.common

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MediumTopAppBar
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import dalvilin.sports.theme.LocalAppResources

/**
 * This is top app bar with cover background color.
 *
 * @param title The title of the app bar.
 * @param scrollBehavior Optional scroll behavior for customizing scroll interactions.
 * @param expandedHeight The expanded height of the app bar. Defaults to
 *   `TopAppBarDefaults.MediumAppBarExpandedHeight`.
 * @param actions Optional actions displayed in the app bar.
 * @param onBack Callback to handle back navigation.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MediumTopAppBar(
    title: String,
    scrollBehavior: TopAppBarScrollBehavior? = null,
    expandedHeight: Dp = TopAppBarDefaults.MediumAppBarExpandedHeight,
    actions: @Composable RowScope.() -> Unit = {},
    onBack: () -> Unit,
) {
  // The wrapping Surface draws a 3dp shadow under the bar.
  Surface(shadowElevation = 3.dp) {
    // Container and scrolled colors are the same, so the bar keeps one background while content
    // scrolls beneath it.
    val appBarColor =
        TopAppBarDefaults.mediumTopAppBarColors(
            containerColor = LocalAppResources.current.appBarBgColor,
            scrolledContainerColor = LocalAppResources.current.appBarBgColor,
            navigationIconContentColor = MaterialTheme.colorScheme.primary,
            titleContentColor = MaterialTheme.colorScheme.onPrimaryContainer)

    // Resolves to the Material3 bar, not this function, because title here is a composable lambda.
    // Scrolling collapses it from expandedHeight down to 56dp.
    MediumTopAppBar(
        title = { Text(text = title, fontSize = 20.sp, fontWeight = FontWeight.Medium) },
        modifier = Modifier,
        navigationIcon = {
          IconButton(onClick = { onBack() }) {
            // The auto-mirrored arrow flips direction in right-to-left layouts.
            Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
          }
        },
        actions = actions,
        collapsedHeight = 56.dp,
        expandedHeight = expandedHeight,
        colors = appBarColor,
        scrollBehavior = scrollBehavior,
    )
  }
}
