/*
 * Launches one coroutine per state stream so each collector runs independently in the caller's
 * scope and one that never finishes cannot hold up the rest. The tout view model feeds packages,
 * promo text and the title, while the billing view model feeds products, purchase results and
 * unfinished purchases.
 */
package dalvilin.sportslib.picks.tout.packages

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ToutPackagesStartupBlock(private val activity: ToutPackagesActivity) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        scope.launch { ToutPackagesFlow(activity.viewModel.uiState).collect(ToutPackagesCollector(activity)) }
        scope.launch { ProductDetailsFlow(activity.billingViewModel.uiState).collect { activity.adapter.productsMap = it } }
        scope.launch { activity.viewModel.uiState.collect(ToutUiStatePromoCollector { activity.adapter.promoTextMap = it }) }
        // The title update is skipped when the activity has no action bar.
        scope.launch { ToutStateToToutFlow(activity.viewModel.uiState).collect { activity.supportActionBar?.title = it.ToutName } }
        scope.launch { PurchaseResultFlow(activity.billingViewModel.uiState).collect(PurchaseResultCollector(activity)) }
        scope.launch(block = UnfinishedPurchasesBlock(activity))
    }
}
