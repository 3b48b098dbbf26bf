/*
 * Shows the state of the pick list on the activity: a progress message while loading, a retry
 * dialog on error, and on success the list and its empty label. On success it also requests store
 * products for the platform picks. Their ids are deduplicated, so three platform picks that share
 * two product ids request two products.
 */
package dalvilin.sportslib.picks.picks

import android.view.View

import com.google.android.material.dialog.MaterialAlertDialogBuilder

import kotlinx.coroutines.flow.FlowCollector

import dalvilin.sportsdata.data.ToutPick
import dalvilin.sportsdata.network.Resource
import dalvilin.sportslib.R

internal class ToutPicksCollector(
    private val activity: PicksActivity
) : FlowCollector<Resource<List<ToutPick>>> {

    override suspend fun emit(picks: Resource<List<ToutPick>>) {
        when (picks) {
            is Resource.Loading -> activity.showProgress(R.string.picks_activity_loading)
            is Resource.Error -> {
                activity.dismissProgress()
                // Retry asks the view model to load the picks again, while cancelling the dialog
                // closes the activity.
                MaterialAlertDialogBuilder(activity)
                    .setTitle(R.string.picks_activity_error_loading)
                    .setPositiveButton(R.string.picks_activity_error_retry) { _, _ ->
                        activity.viewModel.getPicks()
                    }
                    .setOnCancelListener {
                        activity.finish()
                    }
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show()
            }

            is Resource.Success -> {
                activity.dismissProgress()
                val toutPicks = picks.data!!
                // The empty label is set on every success, so it hides again once a later load
                // returns picks.
                if (toutPicks.isEmpty()) {
                    activity.binding.tvNoToutPicks.visibility = View.VISIBLE
                } else {
                    activity.binding.tvNoToutPicks.visibility = View.GONE
                }
                activity.adapter.updateWith(toutPicks)

                // Load billing products for platform picks
                activity.billingViewModel.loadProducts(toutPicks.filter { it.PlatformProduct }
                    .map { it.ProductID }.distinct())
            }
        }
    }
}
