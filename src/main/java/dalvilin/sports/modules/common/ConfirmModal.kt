/*
 * Shows a yes/no confirmation dialog while show is true, with a bold 16sp title and a 14sp message
 * in the theme's primary container colours. The caller owns the show flag and lowers it from
 * onDismiss.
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
fun ConfirmModal(title: String, message: String?, show: Boolean, onConfirm: () -> Unit, onDismiss: () -> Unit) {
    // When show is false nothing is composed, so the dialog disappears on the next recomposition
    // after the caller clears the flag.
    if (!show) return

    // NO, back and outside taps call only onDismiss. YES calls onConfirm and then onDismiss, so
    // the caller acts first and the dialog then closes.
    AlertDialog(
        containerColor = MaterialTheme.colorScheme.primaryContainer,
        onDismissRequest = onDismiss,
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
                message ?: "",
                color = MaterialTheme.colorScheme.onPrimaryContainer,
                fontSize = 14.sp
            )
        },
        confirmButton = {
            TextButton(
                onClick = {
                    onConfirm()
                    onDismiss()
                }
            ) {
                Text("YES")
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text("NO")
            }
        }
    )
}
