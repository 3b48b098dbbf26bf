/*
 * Shows a one-button error alert while show is true, with the same colours and type sizes as the
 * confirmation dialog.
 */
package dalvilin.sports.modules.common

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

@Composable
fun ErrorModal(show: Boolean, title: String, message: String, onDismiss: () -> Unit) {
    // If onDismiss does not set show to false, the next recomposition still passes true and the
    // alert stays on screen.
    if (!show) return

    AlertDialog(
        containerColor = MaterialTheme.colorScheme.primaryContainer,
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onDismiss) {
                // OK, back and outside taps all go to onDismiss, which is the only callback.
                Text("OK")
            }
        },
        title = {
            Text(
                text = title,
                color = MaterialTheme.colorScheme.onPrimaryContainer,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
        },
        text = {
            Text(
                message,
                color = MaterialTheme.colorScheme.onPrimaryContainer,
                fontSize = 14.sp
            )
        }
    )
}
