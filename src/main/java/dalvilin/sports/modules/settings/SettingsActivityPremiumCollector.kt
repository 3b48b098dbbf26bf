/*
 * Enables the remove-ads button at full opacity when premium product details are present, and
 * disables and dims it to half opacity while they are null.
 */
package dalvilin.sports.modules.settings

import com.android.billingclient.api.ProductDetails
import kotlinx.coroutines.flow.FlowCollector
import dalvilin.sports.databinding.ActivitySettingsBinding

internal class SettingsActivityPremiumCollector(
    private val binding: ActivitySettingsBinding
) : FlowCollector<ProductDetails?> {
    override suspend fun emit(value: ProductDetails?) {
        if (value != null) {
            binding.btnRemoveAds.isEnabled = true
            binding.btnRemoveAds.alpha = 1f
        }
        else {
            binding.btnRemoveAds.isEnabled = false
            binding.btnRemoveAds.alpha = 0.5f
        }
    }

}
