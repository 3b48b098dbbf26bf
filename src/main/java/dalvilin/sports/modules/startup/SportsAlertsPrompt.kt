/*
 * Shows a modal startup dialog inviting the user to the sports alerts app, with wording that
 * depends on whether SportsAlertsApp.isInstalled reports the app as present. The installed flag
 * picks both the primary button label and the message text, so the two always agree. Back press,
 * outside taps and onDismissRequest do nothing, so the dialog stays until the caller stops
 * composing it from within onOpen or onNotNow.
 */
package dalvilin.sports.modules.startup

import androidx.compose.foundation.layout.size
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import dalvilin.sports.R

/**
 * @param onOpen Invoked when the user taps the primary button.
 * @param onNotNow Invoked when the user taps the secondary button.
 */
@Composable
fun SportsAlertsPrompt(
    onOpen: () -> Unit,
    onNotNow: () -> Unit
) {
    val context = LocalContext.current
    // Evaluated once on first composition and kept across recompositions, so the labels do not
    // change while the dialog is showing.
    val installed = remember { SportsAlertsApp.isInstalled(context) }

    // Colors use primaryContainer for the surface and onPrimaryContainer for icon, title and
    // message so text contrasts with the background.
    AlertDialog(
        onDismissRequest = { /* Modal: must choose */ },
        confirmButton = {
            TextButton(onClick = onOpen) {
                // With installed true the button reads the open string, otherwise the get string;
                // onOpen is the same callback either way.
                Text(
                    stringResource(if (installed) R.string.sports_alerts_prompt_open else R.string.sports_alerts_prompt_get),
                    fontSize = 16.sp
                )
            }
        },
        dismissButton = {
            TextButton(onClick = onNotNow) {
                Text(stringResource(R.string.sports_alerts_prompt_not_now), fontSize = 16.sp)
            }
        },
        icon = {
            Icon(
                painter = painterResource(R.drawable.ic_notifications),
                contentDescription = null,
                tint = MaterialTheme.colorScheme.onPrimaryContainer,
                modifier = Modifier.size(48.dp)
            )
        },
        title = {
            Text(
                text = stringResource(R.string.sports_alerts_prompt_title),
                color = MaterialTheme.colorScheme.onPrimaryContainer
            )
        },
        text = {
            Text(
                text = stringResource(
                    if (installed) R.string.sports_alerts_prompt_message_installed
                    else R.string.sports_alerts_prompt_message
                ),
                color = MaterialTheme.colorScheme.onPrimaryContainer,
                fontSize = 14.sp
            )
        },
        containerColor = MaterialTheme.colorScheme.primaryContainer,
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false
        )
    )
}
