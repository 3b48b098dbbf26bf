package dalvilin.sportslib.picks

import android.app.Activity

import com.google.android.material.dialog.MaterialAlertDialogBuilder

import dalvilin.sportslib.R

/** Tells the user that a payment is pending. */
fun Activity.showPurchasePendingDialog() {
    // Dismiss-only dialog: the OK button has no listener.
    MaterialAlertDialogBuilder(this)
        .setTitle(R.string.picks_purchase_pending_title)
        .setMessage(R.string.picks_purchase_pending_message)
        .setPositiveButton(android.R.string.ok, null)
        .show()
}

/**
 * Tells the user the purchase did not complete, offering to retry now or later, plus a "Contact Us" button when
 * [onContactUs] is given.
 */
fun Activity.showPurchaseNotCompletedDialog(onRetry: () -> Unit, onContactUs: (() -> Unit)? = null) {
    // Later just dismisses the dialog without calling onRetry.
    val builder = MaterialAlertDialogBuilder(this)
        .setTitle(R.string.picks_purchase_not_completed_title)
        .setMessage(R.string.picks_purchase_not_completed_message)
        .setPositiveButton(R.string.picks_activity_error_retry) { _, _ -> onRetry() }
        .setNegativeButton(R.string.picks_purchase_later, null)
    // Without onContactUs the dialog shows only Retry and Later.
    if (onContactUs != null) {
        builder.setNeutralButton(R.string.picks_activity_contact_us) { _, _ -> onContactUs() }
    }
    builder.show()
}
