/*
 * Holds one process-wide BillingClient, created on the first init call and exposed read-only
 * through client. init must run before client is used, since client stays null until then.
 */
package dalvilin.sportslib.picks

import android.content.Context

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.PurchasesUpdatedListener

object BillingManager {
    
    private var billingClient: BillingClient? = null
    
    val client: BillingClient?
        get() = billingClient
    
    fun init(context: Context, listener: PurchasesUpdatedListener) {
        // Later init calls are ignored along with their context and listener, so the first
        // listener stays attached.
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(context)
                .setListener(listener)
                .enablePendingPurchases(
                    PendingPurchasesParams.newBuilder()
                        .enableOneTimeProducts()
                        .build()
                )
                .enableAutoServiceReconnection()
                .build()
        }
    }
}
