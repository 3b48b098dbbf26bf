/*
 * Lists one row per league of pick packages and routes row clicks to an ItemActionListener. The
 * first updateWith rebuilds the rows from a league-to-packages map. The second stores purchases
 * and a game date and rebinds without changing rows. Binding looks up the league's active purchase
 * and the billing ProductDetails by each package's ProductID. The promo and product map setters
 * trigger the same rebind.
 */
package dalvilin.sportslib.picks.tout.packages

import android.view.LayoutInflater
import android.view.ViewGroup

import com.android.billingclient.api.ProductDetails

import java.util.HashMap
import java.util.TimeZone

import dalvilin.sportsdata.data.ToutPickPackage
import dalvilin.sportsdata.data.ToutPickPackagePurchase
import dalvilin.sportslib.R
import dalvilin.sportslib.common.ui.adapters.base.BaseSectionAdapter

import org.joda.time.DateTime
import org.joda.time.DateTimeFieldType
import org.joda.time.DateTimeZone

class Adapter : BaseSectionAdapter() {
    /**
     * Callbacks fired from row clicks; each receives null when the matching package, purchase or
     * product is not found.
     */
    interface ItemActionListener {
        fun packagePurchaseRequested(toutPickPackage: ToutPickPackage?, isTomorrow: Boolean, product: ProductDetails?)
        fun pickInfoRequested(toutPickPackagePurchase: ToutPickPackagePurchase?)
        fun viewActivePicks(toutPickPackagePurchase: ToutPickPackagePurchase?)
    }

    data class PackageItem(val leagueId: Int, val packages: List<ToutPickPackage>)

    /**
     * Set only by the second updateWith; a null gameDate makes the lookup fall back to
     * todayForGames.
     */
    private var purchasedPackages: List<ToutPickPackagePurchase>? = null
    private var gameDate: DateTime? = null
    var itemActionListener: ItemActionListener? = null
    var promoTextMap: HashMap<Int, String>? = null
        set(value) {
            // Replacing the map rebinds every existing row so promo text refreshes without
            // rebuilding items.
            field = value
            notifyItemRangeChanged(0, this.items.size)
        }
    var productsMap: HashMap<String, ProductDetails> = HashMap()
        set(value) {
            field = value
            notifyItemRangeChanged(0, this.items.size)
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_tout_pick_package, parent, false)
        return PackageViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val holder = holder as PackageViewHolder
        // The cast holds because updateWith(packagesMap) is the only place shown that adds items,
        // always with a PackageItem.
        val packageItem = items[position].content as PackageItem
        // Computed once per bind and captured by the info and active-picks listeners below.
        val purchase = activePackagePurchaseForLeague(packageItem.leagueId)
        holder.bind(
            packageItem.leagueId, packageItem.packages,
            promoTextMap?.get(packageItem.leagueId), purchase != null,
            this.productsMap
        )
        // Listeners are reassigned on every bind, so a recycled holder calls back with the current
        // row's packages.
        holder.binding.btnTodayPackage.setOnClickListener {
            val tpp = getPackageWithDuration(packageItem.packages, 1)
            val product = this.productsMap[tpp?.ProductID]
            itemActionListener?.packagePurchaseRequested(tpp, false, product)
        }
        // Tomorrow uses the same 1-day package as today; only the isTomorrow flag passed to the
        // listener differs.
        holder.binding.btnTomorrowPackage.setOnClickListener {
            val tpp = getPackageWithDuration(packageItem.packages, 1)
            val product = this.productsMap[tpp?.ProductID]
            itemActionListener?.packagePurchaseRequested(tpp, true, product)
        }
        holder.binding.btnSevenDayPackage.setOnClickListener {
            val tpp = getPackageWithDuration(packageItem.packages, 7)
            val product = this.productsMap[tpp?.ProductID]
            itemActionListener?.packagePurchaseRequested(tpp, false, product)
        }
        holder.binding.btnThirtyDayPackage.setOnClickListener {
            val tpp = getPackageWithDuration(packageItem.packages, 30)
            val product = this.productsMap[tpp?.ProductID]
            itemActionListener?.packagePurchaseRequested(tpp, false, product)
        }
        holder.binding.ivPackageInfo.setOnClickListener {
            itemActionListener?.pickInfoRequested(purchase)
        }
        holder.binding.btnViewActivePicks.setOnClickListener {
            itemActionListener?.viewActivePicks(purchase)
        }
    }

    fun updateWith(packagesMap: HashMap<Int, List<ToutPickPackage>>) {
        items.clear()

        for ((key, value) in packagesMap) {
            // Row order follows HashMap iteration, which is not sorted by league ID; every row
            // gets view type 2.
            items.add(Item(2, PackageItem(key, value)))
        }

        notifyDataSetChanged()
    }

    fun updateWith(purchasedPackages: List<ToutPickPackagePurchase>?, gameDate: DateTime?) {
        this.purchasedPackages = purchasedPackages
        this.gameDate = gameDate
        notifyItemRangeChanged(0, items.size)
    }

    private fun activePackagePurchaseForLeague(leagueID: Int): ToutPickPackagePurchase? {
        var found: ToutPickPackagePurchase? = null
        if (purchasedPackages != null) {
            val lGameDate = gameDate ?: todayForGames()
            for (purchase in purchasedPackages!!) {
                // LeagueID 0 matches any league; the end date must be on or after the game date,
                // and the first match in list order wins.
                if ((purchase.LeagueID == 0 || purchase.LeagueID == leagueID)
                    && (purchase.endDate.isAfter(lGameDate) || purchase.endDate.isEqual(lGameDate))) {
                    found = purchase
                    break
                }
            }
        }
        return found
    }

    private fun todayForGames(): DateTime {
        // Before 09:00 GMT the next day counts as today. Only the hour is zeroed, so 07:30 GMT
        // becomes 00:30 the next day, and 14:00 becomes 00:00 the same day.
        var today = DateTime().withZone(DateTimeZone.forID(TimeZone.getTimeZone("GMT").id))
        if (today.get(DateTimeFieldType.hourOfDay()) < 9) {
            today = today.withHourOfDay(0)
            today = today.plusSeconds(86400)
        } else {
            today = today.withHourOfDay(0)
        }
        return today
    }

    private fun getPackageWithDuration(pickPackages: List<ToutPickPackage>, duration: Int): ToutPickPackage? {
        var ppToReturn: ToutPickPackage? = null
        for (tpp in pickPackages) {
            // Returns the first package with exactly this duration, or null if none; a null result
            // then finds no product.
            if (tpp.Duration == duration) {
                ppToReturn = tpp
                break
            }
        }
        return ppToReturn
    }
}
