/*
 * Turns each purchase result from the billing state into UI changes. Loading opens a progress
 * dialog and stores it in the reference shared with the activity. Success dismisses that dialog
 * and hides remove-ads. Error dismisses it and shows an alert whose Contact Us button opens an
 * email draft. Null and any other value are ignored.
 */
package dalvilin.sports.modules.settings

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.android.billingclient.api.Purchase
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector
import dalvilin.sports.R
import dalvilin.sports.databinding.ActivitySettingsBinding
import dalvilin.sportsdata.network.Resource
import dalvilin.sportsdata.utilities.Functions
import dalvilin.sportslib.utils.UIUtils

internal class SettingsActivityPurchaseCollector(
    private val dialog: Ref.ObjectRef<AlertDialog>,
    private val binding: ActivitySettingsBinding,
    private val activity: SettingsActivity,
    private val viewModel: SettingsViewModel
) : FlowCollector<Resource<Purchase>?> {
    override suspend fun emit(value: Resource<Purchase>?) {
        when (value) {
            is Resource.Loading -> {
                // The dialog is stored in the shared reference so that a later Success or Error
                // emission can dismiss it. Before any Loading the element is null, which is why
                // those branches use safe calls.
                dialog.element = UIUtils.showProgressDialog(
                    activity,
                    "activating premium ad-free..."
                )
            }

            is Resource.Success -> {
                dialog.element?.dismiss()

                binding.btnRemoveAds.visibility = View.GONE
            }

            is Resource.Error -> {
                dialog.element?.dismiss()

                MaterialAlertDialogBuilder(activity)
                    .setTitle("Error")
                    .setMessage(
                        "Unable to activate purchase. Please contact us if you've made a valid purchase and ads aren't disabled."
                    )
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton("Contact Us") { _, _ ->
                        val uriText =
                            (String.format(
                                "mailto:%s?subject=%s Scores Ad-Free Error (%s)",
                                activity.getString(
                                    R.string.contactAddress
                                ),
                                Functions.getMetaStringValue(
                                    activity,
                                    "leagueName"
                                ), viewModel.userUID
                            ))

                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uriText))
                        // ACTION_VIEW on a mailto URI throws ActivityNotFoundException when no app
                        // can handle it, and a toast is shown instead.
                        try {
                            activity.startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                            Toast.makeText(activity, "No email app found", Toast.LENGTH_SHORT).show()
                        }
                    }
                    .show()
            }

            else -> {}
        }
    }

}
