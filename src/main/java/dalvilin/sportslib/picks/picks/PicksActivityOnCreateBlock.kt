/*
 * Starts four independent coroutines in the given scope, each collecting a stream built from the
 * activity's view-model state and pushing results back into the activity. Because launch returns
 * at once, execute finishes right after starting them, and the collectors keep running in that
 * scope. Tip picks, products and purchase results feed the activity and its adapter, while
 * unfinished purchases are drained and completed.
 */
package dalvilin.sportslib.picks.picks

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Encapsulates code inside the "onCreate" method.
 */
internal class PicksActivityOnCreateBlock(private val activity: PicksActivity) {
    suspend fun execute(scope: CoroutineScope) {
        scope.launch {
            ToutPicksFlow(activity.viewModel.uiState)
                .collect(ToutPicksCollector(activity))
        }

        scope.launch {
            ProductsFlow(activity.billingViewModel.uiState)
                .collect { products -> activity.adapter.updateWithProducts(products) }
        }

        scope.launch {
            PurchaseResultFlow(activity.billingViewModel.uiState)
                .collect(PurchaseCollector(activity))
        }

        // Clears the view model's unfinished list before handling the captured copy, then
        // completes each purchase that has a stored record.
        scope.launch {
            activity.billingViewModel.uiState
                .map { state -> state.unfinishedPurchases }
                .collect { unfinishedPurchases ->
                    if (unfinishedPurchases.isNotEmpty()) {
                        //clear the purchases from the view model
                        activity.billingViewModel.clearUnfinishedPurchases()

                        unfinishedPurchases.forEach purchases@{ purchase->
                            //skip purchases that have no stored record
                            val purchaseRecord = activity.purchaseRecords[purchase.purchaseToken]
                                ?: return@purchases

                            // Only non-package records are completed here; package records are
                            // skipped without any action in this block.
                            if (!purchaseRecord.isPackage()) {
                                activity.completeTipPurchase(purchaseRecord, purchase)
                            }
                        }
                    }
                }
        }
    }
}
