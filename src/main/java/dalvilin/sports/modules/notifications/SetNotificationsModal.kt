/*
 * Wraps SetNotificationsView in a full-width Dialog whose Scaffold top bar titles the category
 * through titleFor. Every way out calls the caller's onDismiss; the dialog holds no state of its
 * own.
 */
package dalvilin.sports.modules.notifications

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import dalvilin.sports.modules.common.TopAppBar

/**
 * Full-screen dialog with the alert list of one category; back, the arrow and an outside tap all
 * call onDismiss.
 */
@Composable
fun SetNotificationsModal(target: SetNotificationsCategory, onDismiss: () -> Unit) {
    // usePlatformDefaultWidth = false lets the content span the screen's width instead of the
    // platform's dialog width.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        Scaffold(topBar = {
            TopAppBar(title = titleFor(target), onBackClick = { onDismiss() })
        }) { innerPadding ->
            Column(
                modifier = Modifier
                    .background(MaterialTheme.colorScheme.primaryContainer)
                    .padding(innerPadding)
            ) {
                // Sits below the top bar because of innerPadding.
                SetNotificationsView(target)
            }
        }
    }
}

/**
 * A when expression with no else branch, so every subtype of SetNotificationsCategory must have a
 * branch here. League titles fall back from DisplayName to Name to "League alerts"; events always
 * get "Game alerts".
 */
private fun titleFor(target: SetNotificationsCategory): String = when (target) {
    is SetNotificationsCategory.CategoryLeague -> target.league.DisplayName ?: target.league.Name ?: "League alerts"
    is SetNotificationsCategory.CategoryTeam -> target.teamName
    is SetNotificationsCategory.CategoryCustomTeam -> target.teamName
    is SetNotificationsCategory.CategoryPlayer -> target.playerName
    is SetNotificationsCategory.CategoryEvent -> "Game alerts"
}
