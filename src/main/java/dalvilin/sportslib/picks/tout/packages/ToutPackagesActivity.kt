/*
 * Lists a handicapper's pick packages, sells them through Play Billing and activates packages
 * bought on another device from a user key and activation code. Adapter callbacks start each
 * purchase by storing the chosen package and its start date on the view model, which must happen
 * before the billing flow is launched. For packages longer than one day, game counts for today
 * decide the start date, or the user is asked to choose. completePurchase then sends each Purchase
 * to the server, keeping a PickPurchaseRecord per purchase token, and consumes the purchase only
 * once the server has recorded it.
 */
package dalvilin.sportslib.picks.tout.packages

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.view.WindowCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.DividerItemDecoration
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.launch
import dalvilin.sportsdata.data.ToutPickPackage
import dalvilin.sportsdata.data.ToutPickPackagePurchase
import dalvilin.sportsdata.network.Resource
import dalvilin.sportsdata.storage.LocalStorage
import dalvilin.sportsdata.utilities.Functions
import dalvilin.sportsdata.utilities.JSONObjectCreator
import dalvilin.sportslib.R
import dalvilin.sportslib.SportsLibraryApplication
import dalvilin.sportslib.databinding.ActivityToutPackagesBinding
import dalvilin.sportslib.picks.BillingViewModel
import dalvilin.sportslib.picks.PickPurchaseRecord
import dalvilin.sportslib.picks.PickPurchaseRecords
import dalvilin.sportslib.picks.showPurchaseNotCompletedDialog
import dalvilin.sportslib.picks.picks.PicksActivity
import dalvilin.sportslib.utils.ApplicationUtils
import dalvilin.sportslib.utils.ViewInsetUtils
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormat
import java.util.Locale

class ToutPackagesActivity : AppCompatActivity() {

  private lateinit var binding: ActivityToutPackagesBinding

  /**
   * Shared screen state: gameDate, toutId, userUId, the purchased packages map and the
   * purchasingPickPackage and purchasingPackageStartDate fields that the purchase request handlers
   * write.
   */
  internal val viewModel by viewModels<ViewModel>()
  internal val billingViewModel by viewModels<BillingViewModel>()

  /**
   * Created on first access rather than at construction; it keeps one PickPurchaseRecord per
   * purchase token until the purchase is consumed.
   */
  internal val purchaseRecords by lazy { PickPurchaseRecords(this) }

  /**
   * Tokens this activity instance is already processing, held in memory only, so the same Purchase
   * delivered twice is handled once; a token is removed again when server completion fails so a
   * retry can re-enter.
   */
  internal val handledPurchaseTokens = HashSet<String>()
  internal val adapter: Adapter = Adapter()

  // handle back action
  override fun onSupportNavigateUp(): Boolean {
    finish()
    return true
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    // Edge-to-edge is enabled before super.onCreate, and the ViewInsetUtils calls below pad the
    // root, list and bottom bar so content clears the system bars.
    WindowCompat.enableEdgeToEdge(window)
    super.onCreate(savedInstanceState)

    binding = ActivityToutPackagesBinding.inflate(layoutInflater)
    setContentView(binding.root)

    ViewInsetUtils.applyStatusBarTopPadding(binding.root)
    ViewInsetUtils.applyNavigationBarBottomPadding(binding.recyclerView)
    ViewInsetUtils.applyNavigationBarBottomPadding(binding.bottomLayout)

    setSupportActionBar(binding.toolbar)

    // start a connection to the billing service
    billingViewModel.initialize(skipPurchaseQuery = true)

    // handle buttons
    binding.btnActiveSubscription.setOnClickListener { showActivateDialog() }
    binding.recyclerView.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
    adapter.itemActionListener = object : Adapter.ItemActionListener {

      // Does nothing when either the package or the Play product is null, so no progress or flow
      // starts for an item missing its product.
      override fun packagePurchaseRequested(
        toutPickPackage: ToutPickPackage?, isTomorrow: Boolean, product: ProductDetails?
        ) {

        if (product != null && toutPickPackage != null) {

          // Stored before any billing flow starts so the later completion step knows which package
          // was bought.
          viewModel.purchasingPickPackage = toutPickPackage

          // if the duration is 1 day just start from requested date
          if (toutPickPackage.Duration == 1) {
            if (isTomorrow) {
              // 86400 seconds is one day, so a one-day package bought for tomorrow starts on
              // gameDate plus 24 hours.
              viewModel.purchasingPackageStartDate = viewModel.gameDate.plusSeconds(86400)
            }
            else {
              viewModel.purchasingPackageStartDate = viewModel.gameDate
            }

            showProgress("activating...")
            billingViewModel.launchPurchaseFlow(this@ToutPackagesActivity, product)

          }

          // if the duration is 2 or greater find out if they've already started picks so we can decide which day to start from
          else {
            showProgress("verifying...")
            getGameCounts(toutPickPackage, product)
          }

        }

      }

      // A purchase whose start and end dates are equal is a single-day package and is described by
      // that day; otherwise it is described by its end date. Dates print in GMT through the
      // formatter built here.
      override fun pickInfoRequested(toutPickPackagePurchase: ToutPickPackagePurchase?) {
        val timeZone = DateTimeZone.forID(java.util.TimeZone.getTimeZone("GMT").id)
        val dtf = DateTimeFormat.forPattern("EEEE, MMMM d").withZone(timeZone).withLocale(Locale.getDefault())
        val sb = StringBuilder()
        if (toutPickPackagePurchase?.startDate == toutPickPackagePurchase?.endDate) {
          sb.append(String.format(Locale.getDefault(), "You have access to picks for all games playing on %s", dtf.print(toutPickPackagePurchase!!.startDate)))
        }
        else {
          sb.append(String.format(Locale.getDefault(), "You have access to picks for all games playing through %s", dtf.print(toutPickPackagePurchase?.endDate)))
        }
        // Key and code are shown only when the purchase has a non-empty activation code; the key
        // shown is the first 8 characters of userUId.
        if (toutPickPackagePurchase?.ActivationCode != null && toutPickPackagePurchase.ActivationCode != "") {
          sb.append(
            String.format(
              Locale.getDefault(), "\n\nYou can activate your subscription on other devices with the following:\nUser Key: %s\nActivation Code: %s", viewModel.userUId.substring(0, 8), toutPickPackagePurchase.ActivationCode
            )
          )
        }
        MaterialAlertDialogBuilder(this@ToutPackagesActivity).setTitle("").setMessage(sb.toString()).setNeutralButton(android.R.string.ok) { dialog, _ -> dialog.cancel() }.show()
      }

      override fun viewActivePicks(toutPickPackagePurchase: ToutPickPackagePurchase?) {
        if (toutPickPackagePurchase != null) {
          // The tout is passed to PicksActivity as JSON built from the current UI state, together
          // with the league of the selected purchase.
          val toutIntent = Intent(this@ToutPackagesActivity, PicksActivity::class.java)
          toutIntent.putExtra("tout", JSONObjectCreator.createJson(viewModel.uiState.value.tout))
          toutIntent.putExtra("leagueID", toutPickPackagePurchase.LeagueID)
          startActivity(toutIntent)
        }
      }
    }
    binding.recyclerView.adapter = adapter

    // observe view model state for changes
    lifecycleScope.launch {
      // The block runs each time the activity reaches STARTED and is cancelled when it drops below
      // STARTED, so observation stops while the screen is not visible.
      repeatOnLifecycle(Lifecycle.State.STARTED) {
        ToutPackagesStartupBlock(this@ToutPackagesActivity).invoke(this)
      }
    }

  }

  /**
   * Confirm closes the dialog in every case, but activation runs only when both the key and the
   * code are non-empty.
   */
  private fun showActivateDialog() {
    val alertDialog =
      MaterialAlertDialogBuilder(this).setTitle("Activate Subscription")

    val dialogView: View =
      layoutInflater.inflate(R.layout.dialog_activate_subscription, null)

    alertDialog.setView(dialogView)

    alertDialog.setNegativeButton("Cancel"
    ) { dialog, which -> dialog.cancel() }
    alertDialog.setPositiveButton("Confirm") { dialog, which ->

      val et_userKey = dialogView.findViewById<AppCompatEditText>(R.id.et_user_key)
      val et_code = dialogView.findViewById<AppCompatEditText>(R.id.et_code)
      val userKey = et_userKey.text.toString()
      val code = et_code.text.toString()
      if (userKey.isNotEmpty() && code.isNotEmpty()) {
        dialog.cancel()
        activatePackagePurchase(userKey, code)
      }
    }

    alertDialog.show()
  }

  internal fun showProgress(message: String? = null) {
    binding.progressLayout.visibility = View.VISIBLE
    binding.tvProgressMessage.text = message
  }

  internal fun dismissProgress() {
    binding.progressLayout.visibility = View.GONE
    binding.tvProgressMessage.text = null
  }

  /**
   * Each call adds a new observer on the returned LiveData: Loading shows progress, Error shows
   * the server message, and Success shows the returned text.
   */
  private fun activatePackagePurchase(userKey: String, activationCode: String) {
    viewModel.activatePackagePurchase(userKey, activationCode).observe(this
    ) { resource ->
      when (resource) {
        is Resource.Loading -> {
          showProgress("activating...")
        }

        is Resource.Error -> {
          dismissProgress()
          MaterialAlertDialogBuilder(this)
            .setTitle("Error")
            .setMessage(resource.message)
            .setPositiveButton("OK", null)
            .show()
        }

        is Resource.Success -> {
          dismissProgress()
          MaterialAlertDialogBuilder(this)
            .setTitle("")
            .setMessage(resource.data)
            .setPositiveButton("OK") { dialog, which ->
              adapter.updateWith(viewModel.purchasedPickPackagesMap[viewModel.toutId],viewModel.gameDate)
            }
            .show()
        }
      }
    }
  }

  private fun getGameCounts(toutPickPackage: ToutPickPackage, product: ProductDetails) {
    // A LeagueID of 0 queries a fixed comma-separated list of league IDs instead of the package's
    // single league.
    val leagueIDs = if (toutPickPackage.LeagueID != 0) toutPickPackage.LeagueID.toString() else "1,2,3,4,5,6"
    viewModel.getGameCounts(leagueIDs).observe(this) { parameters ->
      dismissProgress()
      if (parameters != null) {
        // Exactly two parameters are expected, keyed "started" and "upcoming"; any other count, or
        // a null result, shows the activation error dialog.
        if (parameters.size == 2) {
          // Both counts default to 2, so a missing key keeps its count non-zero and leads to the
          // question dialog rather than a silent choice.
          var numStarted = 2
          var numBefore = 2
          for (param in parameters) {
            if (param.Key == "started") {
              numStarted = param.Value.toInt()
            }
            else if (param.Key == "upcoming") {
              numBefore = param.Value.toInt()
            }
          }
          // both are greater than 0 - its unclear which date to start so ask them
          if (numBefore != 0 && numStarted != 0) {
            // Despite the name, this is the last day of the "today" option: Duration 3 with
            // gameDate on Monday gives Wednesday, and the "tomorrow" option below ends on
            // Thursday.
            val messageDateTimeStart = viewModel.gameDate.plusSeconds((toutPickPackage.Duration - 1) * 86400)
            val messageDateTimeEnd = viewModel.gameDate.plusSeconds(86400).plusSeconds((toutPickPackage.Duration - 1) * 86400)
            val gameDateStartMessage = "Today thru " + displayStringForDate(messageDateTimeStart, true)
            val gameDateEndMessage = "Tomorrow thru " + displayStringForDate(messageDateTimeEnd, true)
            MaterialAlertDialogBuilder(this).setTitle("").setMessage("Would you like your picks package to start with today's games or tomorrow's games?").setPositiveButton(gameDateStartMessage) { dialog, which ->
              viewModel.purchasingPackageStartDate = viewModel.gameDate
              billingViewModel.launchPurchaseFlow(this, product)
              dialog.cancel()
            }.setNegativeButton(gameDateEndMessage) { dialog, which ->
              viewModel.purchasingPackageStartDate = viewModel.gameDate.plusSeconds(86400)
              billingViewModel.launchPurchaseFlow(this, product)
              dialog.cancel()
            }.setNeutralButton(android.R.string.cancel, null).show()
          }
          else {
            // With no upcoming games left today the package starts tomorrow; otherwise no games
            // have started yet, so it starts today.
            val gameDate: DateTime = if (numBefore == 0) viewModel.gameDate.plusSeconds(86400) else viewModel.gameDate
            viewModel.purchasingPackageStartDate = gameDate
            // This holds the package's last day, not a length: Duration 1 gives the start day
            // itself, and Duration 3 starting Monday gives Wednesday.
            val duration = gameDate.plusSeconds((toutPickPackage.Duration - 1) * 86400)
            val message: String = if (toutPickPackage.LeagueID != 0) {
              String.format(Locale.getDefault(), "This package will give you access to all of this handicapper's %s picks for games played from\n\n%s\n through \n%s",
                ApplicationUtils.getLeagueById(LocalStorage.from(SportsLibraryApplication.getContext()).leagues, toutPickPackage.LeagueID).Name, displayStringForDate(gameDate, false),
                displayStringForDate(duration, false))
            }
            else {
              String.format(Locale.getDefault(), "This package will give you access to all of this handicapper's picks for games played from\n\n%s\n through \n%s",
                displayStringForDate(gameDate, false), displayStringForDate(duration, false))
            }
            MaterialAlertDialogBuilder(this).setTitle("").setMessage(message).setPositiveButton(android.R.string.ok) { dialog, which ->
              billingViewModel.launchPurchaseFlow(this, product)
              dialog.cancel()
            }.setNegativeButton(android.R.string.cancel, null).show()
          }
        }
        else {
          MaterialAlertDialogBuilder(this).setTitle(R.string.picks_activity_error_pick)
            .setMessage(R.string.picks_activity_error_activating_pick_package)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .show()
        }
      }
      else {
        MaterialAlertDialogBuilder(this).setTitle(R.string.picks_activity_error_pick)
          .setMessage(R.string.picks_activity_error_activating_pick_package)
          .setIcon(android.R.drawable.ic_dialog_alert)
          .show()
      }
    }
  }

  private fun displayStringForDate(date: DateTime, abbrevDay: Boolean): String {
    val timeZone = DateTimeZone.forID(java.util.TimeZone.getTimeZone("GMT").id)
    // Formats in GMT with the device locale; abbrevDay picks the short day name, giving output
    // like "Mon, Jan, 5" instead of "Monday, Jan, 5".
    val dtf = DateTimeFormat.forPattern(if (abbrevDay) "EEE, MMM, d" else "EEEE, MMM, d").withZone(timeZone).withLocale(Locale.getDefault())
    return dtf.print(date)
  }

  fun showPurchaseErrorContactDialog() {
    MaterialAlertDialogBuilder(this).setTitle(R.string.picks_activity_error_purchasing).setMessage(R.string.picks_activity_error_activating_pick_message).setPositiveButton(R.string.picks_activity_contact_us) { _, _ -> contactUs() }.setNegativeButton("Cancel", null).show()
  }

  private fun contactUs() {
    // The format resource is filled with the contact address, the "leagueName" manifest meta-data
    // and userUId, and the result is opened as a URI with ACTION_VIEW.
    val encodedBody = String.format(this.getString(R.string.picks_activity_send_email_error), this.getString(R.string.contactAddress), Functions.getMetaStringValue(SportsLibraryApplication.getContext(), "leagueName"), viewModel.userUId)
    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(encodedBody)))
  }

  fun completePurchase(
    record: PickPurchaseRecord, purchase: Purchase
    ) {
    // HashSet.add returns false when the token is already present, so a purchase already in
    // progress is ignored.
    if (!handledPurchaseTokens.add(purchase.purchaseToken)) return

    // The server already has this purchase, so only the consume step is still pending.
    if (record.recorded) {
      consumePurchase(purchase)
      return
    }

    // A previous attempt failed and the package may have run out, so the user is sent to contact
    // support instead of another automatic attempt.
    if (record.attempted && record.packageMayHaveEnded()) {
      showPurchaseErrorContactDialog()
      return
    }

    // The record is saved as attempted before the server call, so a crash or lost reply leaves a
    // trace for the next run. The call receives the old attempted flag, telling the server whether
    // this is a retry.
    val updatedRecord = record.copy(attempted = true)
    purchaseRecords.save(purchase.purchaseToken, updatedRecord)

    showProgress()
    viewModel.completePickPackagePurchase(purchase, record, record.attempted).observe(this) { toutPurchase ->
      dismissProgress()

      if (toutPurchase != null) {
        // recorded is saved before consuming, so if consumption fails the next delivery of this
        // token goes straight to the consume branch.
        purchaseRecords.save(purchase.purchaseToken, updatedRecord.copy(recorded = true))
        consumePurchase(purchase)

        // Multi-day purchases point the user to the info dialog, where the key and code for other
        // devices appear.
        if (!toutPurchase.startDate.isEqual(toutPurchase.endDate)) {
          MaterialAlertDialogBuilder(this)
            .setTitle("Thank you!")
            .setMessage("If you'd like to activate your subscription on other devices tap the info to get your key & code")
            .setPositiveButton(android.R.string.ok, null)
            .show()
        }
        else {
          MaterialAlertDialogBuilder(this)
            .setTitle("Thank you!")
            .setMessage("Your purchase was successful!")
            .setPositiveButton(android.R.string.ok, null)
            .show()
        }

        adapter.updateWith(viewModel.purchasedPickPackagesMap[viewModel.toutId], viewModel.gameDate)

      }
      else {

        // The token is removed so that the retry action, which passes the attempted record, passes
        // the duplicate check.
        handledPurchaseTokens.remove(purchase.purchaseToken)
        showPurchaseNotCompletedDialog(
          { completePurchase(updatedRecord, purchase) },
          { contactUs() }
        )
      }
    }
  }

  /**
   * The stored record is deleted only after a successful consume; on failure it stays with
   * recorded set, so the purchase is consumed on a later delivery.
   */
  private fun consumePurchase(purchase: Purchase) {
    billingViewModel.consumePurchase(purchase) { success ->
      if (success) purchaseRecords.remove(purchase.purchaseToken)
    }
  }

}
