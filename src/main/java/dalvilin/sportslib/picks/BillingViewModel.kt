package dalvilin.sportslib.picks

import android.app.Activity
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.consumePurchase
import com.android.billingclient.api.queryProductDetails
import com.android.billingclient.api.queryPurchasesAsync
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.coroutines.resume
import dalvilin.sportsdata.network.Resource
import dalvilin.sportsdata.network.RestClient
import dalvilin.sportsdata.network.WebService
import dalvilin.sportsdata.storage.LocalStorage
import dalvilin.sportsdata.utilities.Functions
import dalvilin.sportslib.repositories.PickRepository

/**
 * Google Play Billing for one screen: product details, the purchase flow, consuming picks and the
 * premium (ad-free) product. Pick and package purchases are reported through uiState and finished
 * by the screens; the premium purchase is recorded on the server, acknowledged and stored here.
 * Nothing is granted unless Play Billing reports the purchase as purchased.
 */
class BillingViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
        /** Play Console id of the one-time, non-consumable ad-free product. */
        const val PREMIUM_PRODUCT_ID = "premium_ad_free"

        private val connectionMutex = Mutex()

        /**
         * The billing client is shared by the whole app and takes one listener, so purchase
         * updates go to the model of the screen that started a purchase last, or else to the
         * newest live model.
         */
        private val liveModels = CopyOnWriteArrayList<BillingViewModel>()

        private val purchasesUpdatedListener = PurchasesUpdatedListener { billingResult, purchases ->
            liveModels.lastOrNull()?.onPurchasesUpdated(billingResult, purchases)
        }
    }

    private val _uiState = MutableStateFlow(UiState())
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    private val pickRepository = PickRepository(RestClient.getRetrofit(application).create(WebService::class.java))
    private val appId = Functions.getMetaStringValue(application, "appID")
    private var initialized = false

    /**
     * Connects to Play Billing once per model. queryProducts also loads the premium product
     * (productPremium). Unless skipPurchaseQuery is set, the purchases Play still holds are
     * checked: the premium state follows the owned premium purchase, and purchased picks or
     * packages not consumed yet go to unfinishedPurchases. shouldShowFreePicks is the picks
     * screen's flag; free picks need no Play product, so billing does nothing different for it.
     */
    fun initialize(queryProducts: Boolean = false, skipPurchaseQuery: Boolean = false, shouldShowFreePicks: Boolean = false) {
        if (initialized) return
        initialized = true
        liveModels.add(this)
        BillingManager.init(getApplication(), purchasesUpdatedListener)

        viewModelScope.launch {
            if (!connect()) return@launch
            if (queryProducts) queryPremiumProduct()
            if (!skipPurchaseQuery) queryPurchases()
        }
    }

    /**
     * Adds the details of these one-time products to uiState.products.
     */
    fun loadProducts(productIds: List<String>) {
        if (productIds.isEmpty()) return
        viewModelScope.launch {
            if (!connect()) return@launch
            val details = queryProductDetails(productIds)
            if (details.isNotEmpty()) {
                _uiState.update { state ->
                    val products = HashMap(state.products)
                    details.forEach { products[it.productId] = it }
                    state.copy(products = products)
                }
            }
        }
    }

    /**
     * Opens Play's purchase sheet. The outcome arrives as uiState.purchaseResult.
     */
    fun launchPurchaseFlow(activity: Activity, productDetails: ProductDetails) {
        // This model receives the purchase update.
        liveModels.remove(this)
        liveModels.add(this)

        viewModelScope.launch {
            val client = BillingManager.client
            if (client == null || !connect()) {
                _uiState.update { it.copy(purchaseResult = Resource.Error("Google Play Billing is not available")) }
                return@launch
            }
            val params = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(
                    listOf(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetails)
                            .build()
                    )
                )
                .build()
            val result = client.launchBillingFlow(activity, params)
            if (result.responseCode != BillingClient.BillingResponseCode.OK) {
                _uiState.update { it.copy(purchaseResult = Resource.Error(messageOf(result))) }
            }
        }
    }

    /**
     * Consumes a pick or package purchase so it can be bought again; onResult tells whether Play
     * accepted it.
     */
    fun consumePurchase(purchase: Purchase, onResult: (Boolean) -> Unit) {
        viewModelScope.launch {
            val client = BillingManager.client
            if (client == null || !connect()) {
                onResult(false)
                return@launch
            }
            val params = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
            val result = client.consumePurchase(params)
            onResult(result.billingResult.responseCode == BillingClient.BillingResponseCode.OK)
        }
    }

    fun clearPurchaseResult() {
        _uiState.update { it.copy(purchaseResult = null) }
    }

    fun clearUnfinishedPurchases() {
        _uiState.update { it.copy(unfinishedPurchases = emptyList()) }
    }

    override fun onCleared() {
        liveModels.remove(this)
        super.onCleared()
    }

    private fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                purchases.orEmpty().forEach { purchase ->
                    if (purchase.products.contains(PREMIUM_PRODUCT_ID)) {
                        completePremiumPurchase(purchase)
                    } else {
                        _uiState.update { it.copy(purchaseResult = Resource.Success(purchase)) }
                    }
                }
            }
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                _uiState.update { it.copy(purchaseResult = Resource.Error(messageOf(billingResult))) }
                // The owned purchase is still waiting to be finished; bring it up again.
                viewModelScope.launch { if (connect()) queryPurchases() }
            }
            else -> {
                _uiState.update { it.copy(purchaseResult = Resource.Error(messageOf(billingResult))) }
            }
        }
    }

    /**
     * A pending premium purchase grants nothing yet; it is checked again when Play completes it
     * or at the next start.
     */
    private fun completePremiumPurchase(purchase: Purchase) {
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) return
        _uiState.update { it.copy(purchaseResult = Resource.Loading()) }
        viewModelScope.launch {
            val activated = activatePremium(purchase)
            _uiState.update {
                it.copy(purchaseResult = if (activated) Resource.Success(purchase) else Resource.Error("Unable to activate premium"))
            }
        }
    }

    /**
     * Records a purchased premium product on the server, acknowledges it with Play and turns
     * premium on. An acknowledged purchase was recorded before, so it only turns premium on.
     */
    private suspend fun activatePremium(purchase: Purchase): Boolean {
        val client = BillingManager.client ?: return false
        return try {
            if (!purchase.isAcknowledged) {
                val userUID = LocalStorage.from(getApplication()).userUID
                val response = withContext(Dispatchers.IO) {
                    pickRepository.completeProductPurchase(appId, userUID, purchase.originalJson, purchase.signature)
                }
                if (!response.isSuccessful) return false

                val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                if (client.acknowledgePurchase(params).responseCode != BillingClient.BillingResponseCode.OK) return false
            }
            setPremium(true)
            true
        } catch (e: Exception) {
            false
        }
    }

    private suspend fun queryPurchases() {
        val client = BillingManager.client ?: return
        val params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()
        val result = client.queryPurchasesAsync(params)
        if (result.billingResult.responseCode != BillingClient.BillingResponseCode.OK) return

        val (premiumPurchases, otherPurchases) = result.purchasesList.partition { it.products.contains(PREMIUM_PRODUCT_ID) }

        // Premium stays on only while Play reports the premium product as purchased.
        val premiumPurchase = premiumPurchases.firstOrNull { it.purchaseState == Purchase.PurchaseState.PURCHASED }
        if (premiumPurchase != null) {
            activatePremium(premiumPurchase)
        } else {
            setPremium(false)
        }

        val unfinished = otherPurchases.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
        if (unfinished.isNotEmpty()) {
            _uiState.update { it.copy(unfinishedPurchases = unfinished) }
        }
    }

    private suspend fun queryPremiumProduct() {
        val productPremium = queryProductDetails(listOf(PREMIUM_PRODUCT_ID)).firstOrNull()
        _uiState.update { it.copy(productPremium = productPremium) }
    }

    private suspend fun queryProductDetails(productIds: List<String>): List<ProductDetails> {
        val client = BillingManager.client ?: return emptyList()
        val params = QueryProductDetailsParams.newBuilder()
            .setProductList(
                productIds.map {
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(it)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build()
                }
            )
            .build()
        val result = client.queryProductDetails(params)
        if (result.billingResult.responseCode != BillingClient.BillingResponseCode.OK) return emptyList()
        return result.productDetailsList.orEmpty()
    }

    /**
     * Makes sure the shared client is connected; the outcome of a new connection goes to
     * uiState.connectionResult.
     */
    private suspend fun connect(): Boolean {
        val client = BillingManager.client ?: return false
        if (client.isReady) return true

        return connectionMutex.withLock {
            if (client.isReady) return@withLock true
            _uiState.update { it.copy(connectionResult = Resource.Loading()) }
            val result = startConnection(client)
            val connected = result.responseCode == BillingClient.BillingResponseCode.OK
            _uiState.update {
                it.copy(connectionResult = if (connected) Resource.Success(result) else Resource.Error(messageOf(result), result))
            }
            connected
        }
    }

    private suspend fun startConnection(client: BillingClient): BillingResult =
        suspendCancellableCoroutine { continuation ->
            client.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    if (continuation.isActive) continuation.resume(billingResult)
                }

                override fun onBillingServiceDisconnected() {
                    if (continuation.isActive) {
                        continuation.resume(
                            BillingResult.newBuilder()
                                .setResponseCode(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED)
                                .setDebugMessage("Billing service disconnected")
                                .build()
                        )
                    }
                }
            })
        }

    /**
     * The app's LocalStorage reads the flag from the same preferences file.
     */
    private fun setPremium(premium: Boolean) {
        LocalStorage.from(getApplication()).setPremium(premium)
    }

    private fun messageOf(result: BillingResult): String =
        result.debugMessage.ifEmpty { "Billing response code ${result.responseCode}" }
}
