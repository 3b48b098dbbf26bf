package dalvilin.sportslib.picks

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase

import dalvilin.sportsdata.network.Resource

/**
 * UI state for billing and product operations.
 *
 * @param products Map of product ID to ProductDetails
 * @param productPremium Premium upgrade product details
 * @param purchaseResult Result of the last purchase attempt
 * @param connectionResult Result of the last connection attempt
 * @param unfinishedPurchases Purchases that are not yet finished
 */
data class UiState(
    var products: HashMap<String, ProductDetails> = hashMapOf(),
    var productPremium: ProductDetails? = null,
    var purchaseResult: Resource<Purchase>? = null,
    var connectionResult: Resource<BillingResult>? = null,
    var unfinishedPurchases: List<Purchase> = emptyList()
)
