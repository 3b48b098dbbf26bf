/*
 * Reacts to each batch of pending purchases by clearing the view model's unfinished purchases,
 * then completing those matched by token to saved package records in the activity's purchase
 * store.
 */
package dalvilin.sportslib.picks.tout.packages

import com.android.billingclient.api.Purchase
import kotlinx.coroutines.flow.FlowCollector

internal class PendingPurchasesCollector(private val activity: ToutPackagesActivity) : FlowCollector<List<Purchase>> {
    override suspend fun emit(value: List<Purchase>) {
        val pendingPurchases = value
        // An empty batch does nothing, not even the clearing step.
        if (pendingPurchases.isNotEmpty()) {
            activity.billingViewModel.clearUnfinishedPurchases()
            pendingPurchases.forEach { purchase ->
                val pickPurchaseRecord = activity.purchaseRecords.get(purchase.purchaseToken)
                if (pickPurchaseRecord != null && pickPurchaseRecord.isPackage()) {
                    // Example: a record with attempted true and packageMayHaveEnded true is
                    // skipped, and every other combination completes the purchase.
                    if (!pickPurchaseRecord.attempted || !pickPurchaseRecord.packageMayHaveEnded()) {
                        activity.completePurchase(pickPurchaseRecord, purchase)
                    }
                }
            }
        }
    }
}
