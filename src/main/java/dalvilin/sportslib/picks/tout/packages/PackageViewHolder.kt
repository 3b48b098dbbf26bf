/*
 * Fills one list row offering pick packages for a league, or for all sports when the league id is
 * 0. PackageViewHolder looks up its views once at construction, some through the generated binding
 * and some by id. bind then walks the given packages and shows a section for each duration it
 * recognises. Each section's button is priced from a map of billing product details keyed by
 * product id. Every section starts hidden on each bind, a placeholder appears when none qualify,
 * and the purchased flag decides whether the offers or the purchased layout is visible.
 */
package dalvilin.sportslib.picks.tout.packages

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.android.billingclient.api.ProductDetails
import java.util.HashMap
import java.util.Locale
import dalvilin.sportsdata.data.ToutPickPackage
import dalvilin.sportsdata.model.League
import dalvilin.sportslib.R
import dalvilin.sportslib.common.ui.adapters.base.BaseSectionAdapter
import dalvilin.sportslib.databinding.ListItemToutPickPackageBinding

class PackageViewHolder(itemView : View) : BaseSectionAdapter.ViewHolder(itemView) {

    /**
     * The binding supplies the title, the four buttons and the two outer layouts; the fields below
     * find other views in the same item tree by id.
     */
    val binding = ListItemToutPickPackageBinding.bind(itemView)

    private val tvPackagePromo : TextView = itemView.findViewById(R.id.tvPackagePromo)

    private val ivSport : ImageView = itemView.findViewById(R.id.ivSport)

    private val viewTodayPackage: View = itemView.findViewById(R.id.view_today_package)

    private val viewTomorrowPackage: View = itemView.findViewById(R.id.view_tomorrow_package)

    private val viewSevenDayPackage: View = itemView.findViewById(R.id.view_7_day_package)

    private val viewThirtyDayPackage: View = itemView.findViewById(R.id.view_30_day_package)

    private val tvTodayPackage : TextView = itemView.findViewById(R.id.tv_today)

    private val tvTomorrowPackage : TextView = itemView.findViewById(R.id.tv_tomorrow)

    private val tvSevenDayPackage : TextView = itemView.findViewById(R.id.tv_7_days)

    private val tvThirtyDayPackage : TextView = itemView.findViewById(R.id.tv_30_days)

    private val viewNoPackages: View = itemView.findViewById(R.id.view_no_packages)

    /**
     * productsMap is keyed by ToutPickPackage.ProductID; a package whose id is absent still shows
     * its section, but with a blank, disabled button.
     */
    fun bind(leagueId : Int, packages : List<ToutPickPackage>, promoText : String?, isPurchased : Boolean,
             productsMap : HashMap<String, ProductDetails>) {

        // A league id of 0 stands for all sports here; the same case hides the sport icon below.
        binding.tvTitle.text = if (leagueId == 0) "Packages for All Sports" else "${League.getLeagueName(leagueId)} Packages"

        tvPackagePromo.text = promoText

        // Sport ids 1 to 9 choose an icon; sport 8 is split further by league, with only leagues
        // 59 and 60 setting an image.
        when(League.sportIDFromID(leagueId)) {
            1 -> ivSport.setImageResource(R.drawable.ic_sport_baseball)
            2 -> ivSport.setImageResource(R.drawable.ic_sport_football)
            3 -> ivSport.setImageResource(R.drawable.ic_sport_basketball)
            4 -> ivSport.setImageResource(R.drawable.ic_sport_hockey)
            5 -> ivSport.setImageResource(R.drawable.ic_sport_soccer)
            6 -> ivSport.setImageResource(R.drawable.ic_sport_tennis)
            7 -> ivSport.setImageResource(R.drawable.ic_sport_golf)
            8 -> when(leagueId) {
                59 -> ivSport.setImageResource(R.drawable.ic_sport_mma)
                60 -> ivSport.setImageResource(R.drawable.ic_sport_boxing)
            }
            9 -> ivSport.setImageResource(R.drawable.ic_sport_auto_racing)
        }

        ivSport.visibility = if (leagueId == 0) View.GONE else View.VISIBLE

        // Every section is hidden before the loop because holders are reused across rows; without
        // this, a section from an earlier bind could stay visible.
        viewTodayPackage.visibility = View.GONE
        viewTomorrowPackage.visibility = View.GONE
        viewSevenDayPackage.visibility = View.GONE
        viewThirtyDayPackage.visibility = View.GONE
        viewNoPackages.visibility = View.GONE

        var hasPackages = false

        // Only durations 1, 7 and 30 are handled; any other duration is skipped and does not count
        // toward hasPackages.
        for(tpp in packages) {

            when(tpp.Duration) {
                1 -> {
                    // A daily package is only offered when it is cheaper than the picks at 20 each
                    var calcTodayPrice = (tpp.TotalPicksToday * 20)

                    // For example, 5 picks today give 100, so a package priced 80 is shown and one
                    // priced 100 is not. Today and tomorrow read the same ProductID, so both
                    // buttons show the same price.
                    if (calcTodayPrice > tpp.Price) {

                        hasPackages = true

                        viewTodayPackage.visibility = View.VISIBLE

                        val price = productsMap[tpp.ProductID]

                        if (price != null ) {
                            binding.btnTodayPackage.isEnabled = true
                            // formattedPrice goes through a safe call, so a product without
                            // one-time offer details leaves the button enabled with no text.
                            binding.btnTodayPackage.text = price.oneTimePurchaseOfferDetails?.formattedPrice
                            tvTodayPackage.text = String.format(Locale.getDefault(),"Today's Picks (%d total)",tpp.TotalPicksToday)
                        }
                        else {
                            binding.btnTodayPackage.text = null
                            binding.btnTodayPackage.isEnabled = false
                        }
                    }

                    // Tomorrow is judged the same way from TotalPicksTomorrow, independently of
                    // today's result, so one daily package can show either section, both or
                    // neither.
                    calcTodayPrice = (tpp.TotalPicksTomorrow * 20)

                    if (calcTodayPrice > tpp.Price) {

                        hasPackages = true

                        viewTomorrowPackage.visibility = View.VISIBLE

                        val price = productsMap[tpp.ProductID]

                        if (price != null ) {
                            binding.btnTomorrowPackage.isEnabled = true
                            binding.btnTomorrowPackage.text = price.oneTimePurchaseOfferDetails?.formattedPrice
                            tvTomorrowPackage.text = String.format(Locale.getDefault(),"Tomorrow's Picks (%d total)",tpp.TotalPicksTomorrow)
                        }
                        else {
                            binding.btnTomorrowPackage.text = null
                            binding.btnTomorrowPackage.isEnabled = false
                        }

                    }

                }
                // Seven and thirty day packages show whenever present, with no price comparison
                // and no count label.
                7 -> {

                    hasPackages = true

                    viewSevenDayPackage.visibility = View.VISIBLE

                    val price = productsMap[tpp.ProductID]

                    if (price != null ) {
                        binding.btnSevenDayPackage.isEnabled = true
                        binding.btnSevenDayPackage.text = price.oneTimePurchaseOfferDetails?.formattedPrice
                    }
                    else {
                        binding.btnSevenDayPackage.text = null
                        binding.btnSevenDayPackage.isEnabled = false
                    }
                }
                30 -> {

                    hasPackages = true

                    viewThirtyDayPackage.visibility = View.VISIBLE

                    val price = productsMap[tpp.ProductID]

                    if (price != null) {
                        binding.btnThirtyDayPackage.isEnabled = true
                        binding.btnThirtyDayPackage.text = price.oneTimePurchaseOfferDetails?.formattedPrice
                    }
                    else {
                        binding.btnThirtyDayPackage.text = null
                        binding.btnThirtyDayPackage.isEnabled = false
                    }
                }
            }
        }

        // An empty list, or one holding only daily packages that fail the check, leaves
        // hasPackages false and shows the placeholder.
        viewNoPackages.visibility = if (hasPackages) View.GONE else View.VISIBLE

        // This runs after the sections are filled, so when the package is already purchased the
        // offers are still bound but hidden behind the purchased layout.
        if (isPurchased) {
            binding.layoutAvailablePackages.visibility = View.GONE
            binding.layoutPurchasedPackage.visibility = View.VISIBLE
        }
        else {
            binding.layoutAvailablePackages.visibility = View.VISIBLE
            binding.layoutPurchasedPackage.visibility = View.GONE
        }

    }

}
