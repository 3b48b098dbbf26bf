/*
 * Shows Load() in a dialog while show is true; dismissal only calls onDismiss.
 */
package dalvilin.sports.modules.common

import androidx.compose.runtime.Composable
import androidx.compose.ui.window.Dialog

@Composable
fun SpinnerModal(show: Boolean, onDismiss:()->Unit){
    if(show) {
        Dialog(onDismissRequest = { onDismiss() }) { Load() }
    }
}
