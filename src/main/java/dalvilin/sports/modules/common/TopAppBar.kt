/*
 * Wraps the Material 3 top app bar in a Surface with a 3 dp shadow. It passes the title as text on
 * one line with an ellipsis, and a back arrow button that calls onBackClick. trailingContent goes
 * into the actions slot. The bar's background comes from LocalAppResources, and the icon and title
 * colours come from the current MaterialTheme colour scheme.
 */
package dalvilin.sports.modules.common

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import dalvilin.sports.theme.LocalAppResources

/**
 * Small top app bar with a back arrow, the title and optional trailing content, in the app bar
 * colour of [MediumTopAppBar].
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TopAppBar(
    title: String,
    trailingContent: @Composable () -> Unit = {},
    onBackClick: () -> Unit,
) {
    Surface(shadowElevation = 3.dp) {
        // Written with the full package name because this function is itself named TopAppBar. The
        // short name would resolve to this function instead of the library one.
        androidx.compose.material3.TopAppBar(
            title = {
                Text(text = title, fontSize = 20.sp, fontWeight = FontWeight.Medium, maxLines = 1, overflow = TextOverflow.Ellipsis)
            },
            navigationIcon = {
                IconButton(onClick = { onBackClick() }) {
                    // The auto-mirrored arrow points the other way in right-to-left layouts.
                    Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                }
            },
            actions = { trailingContent() },
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = LocalAppResources.current.appBarBgColor,
                navigationIconContentColor = MaterialTheme.colorScheme.primary,
                titleContentColor = MaterialTheme.colorScheme.onPrimaryContainer,
                actionIconContentColor = MaterialTheme.colorScheme.onPrimaryContainer,
            ),
        )
    }
}
