/*
 * Forwards every unfinished-purchase list from the billing state to PendingPurchasesCollector,
 * suspending until the billing state flow completes.
 */
package dalvilin.sportslib.picks.tout.packages

import kotlinx.coroutines.CoroutineScope

internal class UnfinishedPurchasesBlock(private val activity: ToutPackagesActivity) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        UnfinishedPurchasesMapFlow(activity.billingViewModel.uiState)
            .collect(PendingPurchasesCollector(activity))
    }
}
