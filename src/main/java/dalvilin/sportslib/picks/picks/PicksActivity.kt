/*
 * Lists tout picks for one game or one tout and lets the user read pick details and tout bios,
 * activate free picks, spend credits or buy a pick through Google Play Billing. onCreate sets the
 * title, builds the Adapter from view model fields and routes its ItemActionListener callbacks to
 * dialogs, credit redemption, the billing purchase flow or free-pick activation. While the
 * activity is STARTED, PicksActivityOnCreateBlock runs in a lifecycle coroutine.
 * completeTipPurchase reports a paid purchase to the server once per purchase token, using
 * handledPurchaseTokens and the saved PickPurchaseRecord, and consumes the purchase only after the
 * server has recorded it.
 */
package dalvilin.sportslib.picks.picks

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.viewModels
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.DividerItemDecoration

import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.google.android.material.dialog.MaterialAlertDialogBuilder

import java.util.Locale

import kotlinx.coroutines.launch

import dalvilin.sportsdata.data.ToutPick
import dalvilin.sportsdata.network.Resource
import dalvilin.sportslib.R
import dalvilin.sportslib.databinding.ActivityPicksBinding
import dalvilin.sportslib.picks.BillingViewModel
import dalvilin.sportslib.picks.PickPurchaseRecord
import dalvilin.sportslib.picks.PickPurchaseRecords
import dalvilin.sportslib.picks.showPurchaseNotCompletedDialog
import dalvilin.sportslib.utils.UIUtils
import dalvilin.sportslib.utils.ViewInsetUtils

/**
 * Screen state is split between two view models: BillingViewModel for Play Billing and ViewModel
 * for picks, credits and the selected game or tout.
 */
class PicksActivity : AppCompatActivity() {

    lateinit var binding: ActivityPicksBinding
    /**
     * Holds the bio dialog's content while it is open; showToutBio sets it and cancelling the
     * dialog resets it to null.
     */
    private var toutBioView: View? = null

    internal val billingViewModel by viewModels<BillingViewModel>()
    internal val viewModel by viewModels<ViewModel>()

    /**
     * Built on first access rather than when the activity is constructed, and receives the
     * activity as its argument.
     */
    internal val purchaseRecords by lazy { PickPurchaseRecords(this) }
    /**
     * Purchase tokens that completeTipPurchase is handling or has handled, so a repeated delivery
     * of the same purchase is ignored; it lives only as long as this activity instance.
     */
    internal val handledPurchaseTokens = hashSetOf<String>()

    lateinit var adapter: Adapter

    companion object {
        const val kFeaturedPickID = "kFeaturedPickID"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Edge-to-edge is enabled before super.onCreate; the two inset calls below then pad the
        // root for the status bar and the bottom layout for the navigation bar.
        WindowCompat.enableEdgeToEdge(window)
        super.onCreate(savedInstanceState)
        binding = ActivityPicksBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ViewInsetUtils.applyStatusBarTopPadding(binding.root)
        ViewInsetUtils.applyNavigationBarBottomPadding(binding.bottomLayout)

        setSupportActionBar(binding.toolbar)

        // With a game the title reads away @ home, e.g. "BOS @ NYY"; otherwise it is the tout's
        // name, which stays null if there is no tout either.
        when {
            viewModel.game != null -> {
                // specific game picks
                supportActionBar?.title = String.format("%s @ %s", viewModel.game!!.AwayTeamAbbrev, viewModel.game!!.HomeTeamAbbrev)
            }
            else -> {
                // specific tout picks
                supportActionBar?.title = viewModel.tout?.ToutName
            }
        }

        billingViewModel.initialize(shouldShowFreePicks = true)

        binding.creditsButton.setOnClickListener {
            // A positive credit balance shows the purchase message; zero or a negative value shows
            // the credited message.
            when {
                viewModel.toutPickCredits > 0 -> {
                    MaterialAlertDialogBuilder(this)
                        .setTitle(R.string.picks_activity_credits_dialog)
                        .setMessage(R.string.picks_activity_purchase_message)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(android.R.string.ok, null)
                        .show()
                }
                else -> {
                    MaterialAlertDialogBuilder(this)
                        .setTitle(R.string.picks_activity_credits_dialog)
                        .setMessage(R.string.picks_activity_credited_message)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(android.R.string.ok, null)
                        .show()
                }
            }
        }

        binding.termsButton.setOnClickListener {
            UIUtils.sendLinkToCustomTabs(
                this,
                String.format(
                    "%s/ToutPickTerms.aspx",
                    getString(R.string.webBaseURL)
                )
            )
        }

        binding.recyclerView.addItemDecoration(
            DividerItemDecoration(
                this,
                DividerItemDecoration.VERTICAL
            )
        )
        // The adapter's contents depend on the purchasedOnly flag and on whichever of game and
        // tout the view model holds.
        adapter =
            Adapter(
                viewModel.purchasedOnly,
                viewModel.game,
                viewModel.tout
            )
        adapter.actionListener = object : ItemActionListener {
            override fun toutBioRequested(toutPick: ToutPick) {
                showToutBio(toutPick)
            }

            override fun pickDetailsRequested(toutPick: ToutPick) {
                showPickDetails(toutPick)
            }

            override fun docToutPickButtonPressed(toutPick: ToutPick) {
                toutPick.ToutWebsiteURL?.let {
                    UIUtils.sendLinkToCustomTabs(
                        this@PicksActivity,
                        it
                    )
                }
            }

            override fun pickPurchaseRequested(
                toutPick: ToutPick,
                product: ProductDetails?
            ) {
                // PlatformProduct picks are paid and need the Play ProductDetails; when product is
                // null, nothing happens.
                if (toutPick.PlatformProduct) {
                    product?.let {
                        val credits = viewModel.toutPickCredits
                        if (credits > 0) {
                            // The pick's credit cost is the last three characters of ProductID
                            // read as a number, e.g. an ID ending in "005" costs 5; parseInt
                            // throws if those characters are not digits. With 7 credits the user
                            // is asked whether to spend them, while with 3 the billing flow starts
                            // instead.
                            val productCredits =
                                Integer.parseInt(
                                    toutPick.ProductID.substring(
                                        toutPick.ProductID.length - 3
                                    )
                                )
                            if (credits >= productCredits) {
                                MaterialAlertDialogBuilder(this@PicksActivity)
                                    .setTitle(R.string.picks_activity_use_credits_title)
                                    .setMessage(R.string.picks_activity_use_credits_message)
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setPositiveButton("Yes") { _, _ -> purchasePickUsingCredits(toutPick) }
                                    .setNegativeButton("No", null)
                                    .show()
                            } else {
                                showProgress(R.string.picks_activity_activating_pick)
                                // The pick being bought is stored on the view model before the
                                // billing flow launches; this class never reads it back.
                                viewModel.purchasingToutPick = toutPick
                                billingViewModel.launchPurchaseFlow(
                                    this@PicksActivity,
                                    product
                                )
                            }
                        } else {
                            showProgress(R.string.picks_activity_activating_pick)
                            viewModel.purchasingToutPick = toutPick
                            billingViewModel.launchPurchaseFlow(
                                this@PicksActivity,
                                product
                            )
                        }
                    }
                } else {
                    // this is a free pick
                    viewModel.activateFreePick(toutPick).observe(this@PicksActivity) {
                        // Loading shows the progress overlay; Error hides it and shows an error
                        // dialog; Success only hides it.
                        when (it) {
                            is Resource.Loading -> {
                                showProgress(R.string.picks_activity_activating_pick)
                            }
                            is Resource.Error -> {
                                dismissProgress()
                                MaterialAlertDialogBuilder(this@PicksActivity)
                                    .setTitle(R.string.picks_activity_error_pick)
                                    .setMessage(R.string.picks_activity_error_activating_pick)
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .show()
                            }
                            is Resource.Success -> {
                                dismissProgress()
                            }
                        }
                    }
                }
            }
        }
        binding.recyclerView.adapter = adapter

        // Shows the balance known right now, e.g. "credits: 0"; getCredits rewrites it once the
        // balance loads. Locale.US keeps the digits ASCII.
        binding.creditsButton.text =
            java.lang.String.format(Locale.US, "credits: %d", viewModel.toutPickCredits)

        // repeatOnLifecycle starts the block each time the activity reaches STARTED and cancels it
        // when the activity stops, so the block runs again after every return to the foreground.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                PicksActivityOnCreateBlock(this@PicksActivity).execute(this)
            }
        }

        // Both calls only start loading; pick results reach the screen through code that does not
        // run here.
        getPicks()
        getCredits()
    }

    /**
     * Up navigation just finishes this activity instead of navigating to a parent.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    private fun getPicks(
    ) {
        viewModel.getPicks()
    }

    private fun getCredits() {
        // The observer ignores the emitted value and rebuilds the label from
        // viewModel.toutPickCredits.
        viewModel.getCredits().observe(this) {
            binding.creditsButton.text =
                java.lang.String.format(Locale.US, "credits: %d", viewModel.toutPickCredits)
        }
    }

    fun showProgress(
        @StringRes message: Int
    ) {
        binding.progressLayout.visibility = View.VISIBLE
        binding.tvProgressMessage.setText(message)
        // Hides the empty-list message while progress shows; dismissProgress does not bring it
        // back.
        binding.tvNoToutPicks.visibility = View.GONE
    }

    fun dismissProgress() {
        binding.progressLayout.visibility = View.GONE
        binding.tvProgressMessage.text = null
    }

    private fun showPickDetails(
        toutPick: ToutPick
    ) {
        // The dialog is shown first, then its inflated view is filled in through the kept
        // reference.
        val view = View.inflate(this, R.layout.include_pick_details, null)
        MaterialAlertDialogBuilder(this)
            .setTitle(
                String.format(
                    "%s @ %s",
                    toutPick.AwayTeamName,
                    toutPick.HomeTeamName
                )
            )
            .setView(view)
            .show()
        val detailsTextView = view.findViewById<TextView>(R.id.pickTextView)
        detailsTextView.text = toutPick.PickText
        val layoutStars = view.findViewById<LinearLayout>(R.id.starsLayout)
        // Looks up stars tagged "1" to "5"; a StarValue of 3 makes stars 1 to 3 gold and 4 and 5
        // gray.
        for (i in 1..5) {
            val star = layoutStars.findViewWithTag<ImageView>(i.toString())
            when {
                toutPick.StarValue >= i -> star.setImageResource(R.drawable.ic_gold_star)
                else -> star.setImageResource(R.drawable.ic_gray_star)
            }
        }
        val detailsWebView = view.findViewById<WebView>(R.id.detailsWebView)
        val theURL = String.format(
            "%s/Touts/ToutPickDetails.aspx?toutPickUID=%s",
            getString(R.string.webBaseURL), toutPick.ToutPickUID
        )
        detailsWebView.loadUrl(theURL)
        // A transparent background lets the dialog's own colour show behind the page.
        detailsWebView.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent))
        detailsWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    private fun showToutBio(
        toutPick: ToutPick
    ) {
        toutBioView = View.inflate(this, R.layout.dialog_tout_bio, null)
        MaterialAlertDialogBuilder(this)
            .setView(toutBioView)
            .setTitle(toutPick.ToutName)
            .setOnCancelListener { toutBioView = null }
            .show()
        val bioWebView = toutBioView?.findViewById<WebView>(R.id.bioWebView)
        bioWebView?.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent))
        bioWebView?.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        // The bio URL carries the tout ID plus UIUtils.buildStringForTheme's suffix, e.g.
        // webBaseURL + "/Touts/ToutBio.aspx?toutID=42" followed by that suffix.
        bioWebView?.loadUrl(
            String.format(
                Locale.US,
                "%s/Touts/ToutBio.aspx?toutID=%d",
                getString(R.string.webBaseURL),
                toutPick.ToutID
            ) + UIUtils.buildStringForTheme(this)
        )
        // Asks the view model whether this tout has pick packages; the result is not used in this
        // method.
        viewModel.getHasPickPackages(toutPick.ToutID)
    }

    fun completeTipPurchase(
        record: PickPurchaseRecord,
        purchase: Purchase,
    ) {
        // add returns false when the token is already in the set, so a second call for a purchase
        // still in progress or already done stops here.
        if (!handledPurchaseTokens.add(purchase.purchaseToken)) {
            return
        }

        // If the server has already recorded the purchase, only consumption remains.
        if (record.recorded) {
            consumePurchase(purchase)
            return
        }

        // The record is saved as attempted before the network call. sentBefore still takes the old
        // flag, so a first try sends false and a retry, which passes attemptedRecord, sends true.
        val attemptedRecord = record.copy(attempted = true)
        purchaseRecords.save(purchase.purchaseToken, attemptedRecord)

        showProgress(R.string.picks_activity_activating_pick)
        viewModel.completeTipPurchase(
            toutPickId = record.toutPickId,
            purchase = purchase,
            sentBefore = record.attempted,
        ).observe(this) { resource ->
            when (resource) {
                is Resource.Success -> {
                    dismissProgress()
                    // recorded = true is saved before consuming, so a failed consume leads a later
                    // call to the consume-only branch above instead of reporting to the server
                    // again.
                    purchaseRecords.save(
                        purchase.purchaseToken,
                        attemptedRecord.copy(recorded = true)
                    )
                    consumePurchase(purchase)
                }
                is Resource.Error -> {
                    dismissProgress()
                    // Removing the token lets the retry callback get past the duplicate check at
                    // the top.
                    handledPurchaseTokens.remove(purchase.purchaseToken)
                    showPurchaseNotCompletedDialog(
                        onRetry = { completeTipPurchase(attemptedRecord, purchase) },
                    )
                }
                else -> {}
            }
        }
    }

    private fun consumePurchase(purchase: Purchase) {
        // The record is removed only when consumption succeeds; otherwise it stays, marked
        // recorded.
        billingViewModel.consumePurchase(purchase) { consumed ->
            if (consumed) {
                purchaseRecords.remove(purchase.purchaseToken)
            }
        }
    }

    private fun purchasePickUsingCredits(
        toutPick: ToutPick
    ) {
        showProgress(R.string.picks_activity_activating_pick)
        // Every emitted value hides the progress overlay; only an Error adds a dialog, and any
        // other result leaves the screen as it is.
        viewModel.purchasePickUsingCredits(toutPick).observe(this) {
            dismissProgress()
            when (it) {
                is Resource.Error -> {
                    MaterialAlertDialogBuilder(this)
                        .setTitle(R.string.picks_activity_error_pick)
                        .setMessage(R.string.picks_activity_error_activating_pick)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show()
                }
                else -> {
                    // Do nothing
                }
            }
        }
    }
}
