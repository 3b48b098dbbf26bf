package dalvilin.sportslib.picks.picks

import com.android.billingclient.api.ProductDetails

import dalvilin.sportsdata.data.ToutPick

/**
 * Taps on a pick row, forwarded by Adapter to the screen.
 */
interface ItemActionListener {
    fun toutBioRequested(toutPick: ToutPick)

    fun pickDetailsRequested(toutPick: ToutPick)

    fun docToutPickButtonPressed(toutPick: ToutPick)

    /**
     * product is null until the Play product details of the pick are loaded.
     */
    fun pickPurchaseRequested(toutPick: ToutPick, product: ProductDetails?)
}
