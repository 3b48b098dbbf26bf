/*
 * Handles each package-load state for the tout packages screen. Loading shows a progress
 * indicator. Error swaps it for a retry dialog. Success sends the distinct product IDs to the
 * billing view model and the packages to the adapter.
 */
package dalvilin.sportslib.picks.tout.packages

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.flow.FlowCollector
import dalvilin.sportsdata.data.ToutPickPackage
import dalvilin.sportsdata.network.Resource
import dalvilin.sportslib.R

internal class ToutPackagesCollector(private val activity: ToutPackagesActivity) :
    FlowCollector<Resource<HashMap<Int, List<ToutPickPackage>>>> {
    override suspend fun emit(value: Resource<HashMap<Int, List<ToutPickPackage>>>) {
        if (value is Resource.Loading) {
            activity.showProgress(activity.getString(R.string.picks_activity_loading))
        } else if (value is Resource.Error) {
            activity.dismissProgress()
            // Retry asks the view model for the packages again. Cancelling the dialog, for example
            // with back, finishes the activity.
            MaterialAlertDialogBuilder(activity)
                .setTitle(R.string.picks_activity_error_loading)
                .setPositiveButton(R.string.picks_activity_error_retry) { _, _ ->
                    activity.viewModel.getPackages()
                }
                .setOnCancelListener {
                    activity.finish()
                }
                .show()
        } else if (value is Resource.Success) {
            activity.dismissProgress()
            val map = value.data!!
            // An empty map only dismisses the progress indicator, and billing and the adapter are
            // left as they were.
            if(map.isNotEmpty()) {
                // Collect each distinct product ID across all packages
                val productIds = ArrayList<String>()
                // Map keys play no part here. For example, two lists that both hold ProductID "a"
                // give a single "a", and IDs keep the order in which they were first seen.
                for((_, list) in map) {
                    for(pickPackage in list) {
                        if(!productIds.contains(pickPackage.ProductID)) {
                            productIds.add(pickPackage.ProductID)
                        }
                    }
                }
                activity.billingViewModel.loadProducts(productIds)
                activity.adapter.updateWith(map)
                // This runs after the packages are set. It passes the purchased-packages entry for
                // the current toutId, along with the game date.
                activity.adapter.updateWith(activity.viewModel.purchasedPickPackagesMap[activity.viewModel.toutId], activity.viewModel.gameDate)
            }
        }
    }
}
