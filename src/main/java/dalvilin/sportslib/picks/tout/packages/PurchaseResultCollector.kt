/*
 * Handles each purchase result from the billing view model. Both outcomes dismiss progress and
 * clear the stored result. An error shows a contact dialog. A success is matched to a purchase
 * record, then either completed or reported as pending.
 */
package dalvilin.sportslib.picks.tout.packages

import com.android.billingclient.api.Purchase
import kotlinx.coroutines.flow.FlowCollector
import dalvilin.sportsdata.network.Resource
import dalvilin.sportslib.picks.showPurchasePendingDialog

internal class PurchaseResultCollector(private val activity: ToutPackagesActivity) : FlowCollector<Resource<Purchase>> {
    override suspend fun emit(value: Resource<Purchase>) {
        if (value is Resource.Error) {
            activity.dismissProgress()
            activity.billingViewModel.clearPurchaseResult()
            activity.showPurchaseErrorContactDialog()
        }
        else if (value is Resource.Success) {
            activity.dismissProgress()
            activity.billingViewModel.clearPurchaseResult()
            // A Success is expected to carry data; a null payload throws here.
            val purchase = value.data!!
            // Fall back to a fresh record when none was saved for this token
            val pickPurchaseRecord = activity.purchaseRecords.get(purchase.purchaseToken)
                ?: activity.viewModel.newPurchaseRecord()
            // Tokens already in handledPurchaseTokens are ignored, and records that are not
            // packages are left untouched.
            if (!activity.handledPurchaseTokens.contains(purchase.purchaseToken)) {
                // Reached only when neither the saved lookup nor newPurchaseRecord yields a
                // record.
                if (pickPurchaseRecord == null) {
                    activity.showPurchaseErrorContactDialog()
                }
                else if (pickPurchaseRecord.isPackage()) {
                    // The record is saved under the token before the state check, so a later
                    // pending-purchase batch can find it by that token.
                    activity.purchaseRecords.save(purchase.purchaseToken, pickPurchaseRecord)
                    if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                        activity.completePurchase(pickPurchaseRecord, purchase)
                    }
                    else {
                        activity.showPurchasePendingDialog()
                    }
                }
            }
        }
    }
}
