/*
 * Shows the Alerts tab: a header bar, then ReceivedAlertsView, both backed by the Hilt-provided
 * AlertsPageViewModel. Loading is tied to the key from rememberOnResumeKey rather than to first
 * composition only. The header's background reaches up behind the status bar while its title stays
 * below it.
 */
package dalvilin.sports.modules.dashboard.alerts

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import dalvilin.sports.theme.LocalAppResources
import dalvilin.sportslib.utils.rememberOnResumeKey

/**
 * The Alerts tab: the received alerts, reloaded each time the screen resumes, with the clear
 * button.
 */
@Composable
fun AlertsPage(viewModel: AlertsPageViewModel = hiltViewModel()) {
    val resumeKey = rememberOnResumeKey()
    // LaunchedEffect restarts whenever its key changes, so each new resume key runs
    // loadNotifications again. Recompositions that keep the same key don't reload.
    LaunchedEffect(resumeKey) {
        viewModel.loadNotifications()
    }

    Column(modifier = Modifier.fillMaxSize()) {
        // The background is applied before the status bar padding, so the colour fills the inset
        // area. The fixed 10 dp and 16 dp padding then spaces the title inside.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(LocalAppResources.current.dashboardHeaderBgColor)
                .padding(top = WindowInsets.statusBars.asPaddingValues().calculateTopPadding())
                .padding(horizontal = 10.dp, vertical = 16.dp)
        ) {
            Text(
                text = "Alerts",
                color = LocalAppResources.current.dashboardHeaderTextColor,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold
            )
        }
        // deleteNotifications sets an empty Success list once the server call succeeds, so the
        // view empties without a reload.
        ReceivedAlertsView(viewModel) { viewModel.deleteNotifications() }
    }
}
