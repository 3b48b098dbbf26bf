/*
 * Reacts to purchase results from the billing view model by driving the activity's progress dialog
 * and, on success, recording and completing a single-pick purchase. Loading shows progress. Error
 * and Success both hide it and clear the stored result, so the same result is not handled twice. A
 * successful purchase is matched to a saved record by its token, or else to the pick currently
 * being bought. Only records that are not packages and whose token has not been handled go
 * further.
 */
package dalvilin.sportslib.picks.picks

import com.android.billingclient.api.Purchase

import kotlinx.coroutines.flow.FlowCollector

import dalvilin.sportsdata.network.Resource
import dalvilin.sportslib.R
import dalvilin.sportslib.picks.PickPurchaseRecord
import dalvilin.sportslib.picks.showPurchasePendingDialog

internal class PurchaseCollector(
    private val activity: PicksActivity
) : FlowCollector<Resource<Purchase>?> {

    override suspend fun emit(purchaseResult: Resource<Purchase>?) {
        when (purchaseResult) {
            null -> Unit
            is Resource.Loading -> activity.showProgress(R.string.picks_activity_activating_pick)
            is Resource.Error -> {
                activity.dismissProgress()
                activity.billingViewModel.clearPurchaseResult()
            }

            is Resource.Success -> {
                activity.dismissProgress()
                activity.billingViewModel.clearPurchaseResult()
                // Success is expected to carry data; a null here throws.
                val purchase = purchaseResult.data!!
                val purchaseRecord =
                    activity.purchaseRecords[purchase.purchaseToken] ?: activity.viewModel.purchasingToutPick?.let {
                        PickPurchaseRecord(
                            toutPickId = it.ToutPickID
                        )
                    }
                if (purchaseRecord == null || purchaseRecord.isPackage()) {
                    return
                }
                if (activity.handledPurchaseTokens.contains(purchase.purchaseToken)) {
                    return
                }
                // The record is saved under the token before completion, so a later result with
                // the same token finds this record instead of relying on the pick being bought.
                activity.purchaseRecords.save(purchase.purchaseToken, purchaseRecord)
                when (purchase.purchaseState) {
                    Purchase.PurchaseState.PURCHASED -> {
                        activity.completeTipPurchase(purchaseRecord, purchase)
                    }

                    else -> {
                        activity.showPurchasePendingDialog()
                    }
                }
            }
        }
    }
}
