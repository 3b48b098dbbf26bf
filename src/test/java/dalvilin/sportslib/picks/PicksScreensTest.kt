/*
 * Robolectric tests of the tout list, a tout's picks and packages, and e-mail sign-up. Each test
 * stores a fresh user id built from nanoTime, so the server's purchase lists for that id come only
 * from that test. Each test also sets league 2 as the current league. Purchases are started
 * through the adapters' action listeners. Play answers nothing here, so the tests build
 * ProductDetails by reflection and push purchases into BillingViewModel's static listener
 * themselves. Results are checked on the view model, the screen's pick list, the purchase records,
 * the cache file and the server through PickRepository.
 */
package dalvilin.sportslib.picks

import dalvilin.sports.AppTestRunner
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import dalvilin.sportslib.picks.pick.PicksHistoryActivity
import dalvilin.sportslib.picks.touts.ToutNotificationsFragment
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import dalvilin.sports.StandIn
import dalvilin.sportsdata.data.Tout
import dalvilin.sportsdata.data.ToutPick
import dalvilin.sportsdata.network.Resource
import dalvilin.sportsdata.network.RestClient
import dalvilin.sportsdata.network.WebService
import dalvilin.sportsdata.network.services.ToutService
import dalvilin.sportslib.SportsLibraryApplication
import dalvilin.sportslib.repositories.LeagueRepository
import dalvilin.sportsdata.storage.LocalStorage
import dalvilin.sportsdata.utilities.JSONObjectCreator
import dalvilin.sportslib.R
import dalvilin.sportslib.picks.picks.PicksActivity
import dalvilin.sportslib.picks.tout.packages.ToutPackagesActivity
import dalvilin.sportslib.picks.touts.ToutsActivity
import dalvilin.sportslib.registration.ui.activities.RegisterEmailActivity
import dalvilin.sportslib.repositories.PickRepository
import dalvilin.sportslib.repositories.ToutRepository
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Touts, a tout's picks bought free, with credits or through Play Billing, packages and e-mail sign-up. */
@RunWith(AppTestRunner::class)
class PicksScreensTest {

    /**
     * A getter, so each use reads the current Robolectric application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Created on first use rather than when the test class is built.
     */
    private val web by lazy { RestClient.getRetrofit(app).create(WebService::class.java) }
    /**
     * The app id passed to every picks and packages query below.
     */
    private val appId = "android.sportsalerts"
    private lateinit var uid: String

    @Before
    fun start() {
        StandIn.start()
        StandIn.stopAnimations()
        // A unique user id per test, so nothing bought in another test counts.
        uid = "picks-ui-" + System.nanoTime()
        LocalStorage.from(app).setUserUID(uid)
        // The league the app opened with (the startup screen sets it).
        SportsLibraryApplication.setLeague(runBlocking { LeagueRepository(web).getLeague(2) })
    }

    private fun picksFor(tout: Tout): PicksActivity {
        // The tout is passed as JSON under "tout", the way the tout list passes it; the helper
        // returns once the picks have loaded.
        val intent = Intent(app, PicksActivity::class.java).putExtra("tout", JSONObjectCreator.createJson(tout))
        return Robolectric.buildActivity(PicksActivity::class.java, intent).setup().get().also { picksShown(it) }
    }

    private fun picksShown(activity: PicksActivity): List<ToutPick> {
        // Waits until the uiState's toutPicks is a Success and returns its data.
        StandIn.idleUntil { activity.viewModel.uiState.value.toutPicks is Resource.Success }
        return activity.viewModel.uiState.value.toutPicks!!.data!!
    }

    /**
     * single fails if the id appears zero times or more than once.
     */
    private fun shown(activity: PicksActivity, id: Int) = picksShown(activity).single { it.ToutPickID == id }

    private fun tout(id: Int) = runBlocking { ToutRepository(web).getTout(id) }

    /**
     * The cast fails if the latest dialog is not an AppCompat AlertDialog.
     */
    private fun latestDialog(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * Null when the dialog has no message view.
     */
    private fun message(dialog: Dialog) = dialog.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /** What Play Billing would report for a purchase of [product]; only this test reports one. */
    private fun report(product: String, token: String, state: Int = 0) {
        // The listener is read from a static field (get(null)) opened by reflection. Calling it
        // has the same effect as a purchase report from Play.
        val listener = BillingViewModel::class.java.getDeclaredField("purchasesUpdatedListener")
            .apply { isAccessible = true }.get(null) as PurchasesUpdatedListener
        val ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build()
        // The purchase JSON carries the product, token and state; state defaults to 0, and the
        // pending case passes 4.
        listener.onPurchasesUpdated(ok, listOf(Purchase("""{"productId":"$product","purchaseToken":"$token","purchaseState":$state}""", "sig")))
    }

    /** Product details as Play would answer them (Play answers nothing here). */
    private fun product(id: String): ProductDetails =
        ProductDetails::class.java.getDeclaredConstructor(String::class.java).apply { isAccessible = true }
            .newInstance("""{"productId":"$id","type":"inapp","title":"Pick","name":"Pick","description":"","localizedIn":[],"skuDetailsToken":"t",
                "oneTimePurchaseOfferDetails":{"priceAmountMicros":990000,"priceCurrencyCode":"USD","formattedPrice":"$0.99"}}""")

    /**
     * Details are built through the private String constructor; every product gets the same
     * one-time price.
     */
    @Test
    fun theToutListOpensAToutsPicks() {
        val touts = Robolectric.buildActivity(ToutsActivity::class.java).setup().get()
        StandIn.idleUntil { (touts.findViewById<RecyclerView>(android.R.id.list).adapter?.itemCount ?: 0) > 0 }
        val list = touts.findViewById<RecyclerView>(android.R.id.list)
        // The list must show exactly as many touts as getAllTouts(0) returns from the service.
        assertEquals(RestClient.getRetrofit(app).create(ToutService::class.java).getAllTouts(0).execute().body()!!.size, list.adapter!!.itemCount)

        // measure(0, 0) measures with unspecified size, and layout then binds the first row so its
        // buttons can be clicked.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        row.findViewById<View>(R.id.btnPickHistory).performClick()
        val history = shadowOf(touts).nextStartedActivity
        assertEquals(PicksHistoryActivity::class.java.name, history.component!!.className)
        // The history screen receives the tout name shown in the row.
        assertEquals(row.findViewById<TextView>(R.id.tvToutName).text.toString(), history.getStringExtra("toutName"))
        // The all-sports app lets the bell choose the leagues in a modal.
        row.findViewById<View>(R.id.btnSetAlerts).performClick()
        // Idling runs the fragment transaction that shows the alert modal.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(touts.supportFragmentManager.fragments.any { it is ToutNotificationsFragment })

        row.findViewById<View>(R.id.btnPicks).performClick()
        val next = shadowOf(touts).nextStartedActivity
        assertEquals(PicksActivity::class.java.name, next.component!!.className)
        // The tout travels to the picks screen as JSON in the "tout" extra.
        val tout = JSONObjectCreator.createObject(next.getStringExtra("tout"), Tout::class.java)

        val picks = Robolectric.buildActivity(PicksActivity::class.java, next).setup().get()
        // The picks screen uses the tout's name as its title.
        assertEquals(tout.ToutName, picks.supportActionBar!!.title)
        val expected = runBlocking { ToutRepository(web).getPicksForTout(tout.ToutID, appId, null) }
        assertEquals(expected.map { it.ToutPickID }, picksShown(picks).map { it.ToutPickID })
        // Before anything is bought, no pick is marked purchased or carries its text.
        assertTrue(picksShown(picks).none { it.IsPurchased || it.PickText != null })
    }

    @Test
    fun aFreePickFromAToutPushIsActivatedAndCached() {
        // The tout push notification opens the screen with the tout's id and name.
        val intent = Intent(app, PicksActivity::class.java).putExtra("toutID", 1).putExtra("toutName", "Free Tout")
        val activity = Robolectric.buildActivity(PicksActivity::class.java, intent).setup().get()
        assertEquals("Free Tout", activity.supportActionBar!!.title)
        // A free pick is one that is neither a Play product nor external.
        val free = picksShown(activity).first { !it.PlatformProduct && !it.IsExternal }

        // No product details are passed, since no store is involved for a free pick.
        activity.adapter.actionListener!!.pickPurchaseRequested(free, null)
        StandIn.idleUntil { shown(activity, free.ToutPickID).IsPurchased }
        assertNotNull(shown(activity, free.ToutPickID).PickText)
        // The server lists exactly this pick as bought for the test's user id.
        assertEquals(listOf(free.ToutPickID), runBlocking { PickRepository(web).getPurchasedPicks(appId, uid) }.map { it.ToutPickID })
        // The purchase is also written to purchasedPicks.json in the cache directory.
        assertTrue(File(app.cacheDir, "purchasedPicks.json").readText().contains("\"ToutPickID\":${free.ToutPickID}"))

        // Its details and the tout's bio open the web pages for this pick and tout.
        activity.adapter.actionListener!!.pickDetailsRequested(shown(activity, free.ToutPickID))
        val details = latestDialog().findViewById<WebView>(R.id.detailsWebView)!!
        // The details page URL ends with the pick's UID.
        assertTrue(shadowOf(details).lastLoadedUrl.endsWith("/Touts/ToutPickDetails.aspx?toutPickUID=" + shown(activity, free.ToutPickID).ToutPickUID))
        activity.adapter.actionListener!!.toutBioRequested(free)
        assertTrue(shadowOf(latestDialog().findViewById<WebView>(R.id.bioWebView)!!).lastLoadedUrl.contains("/Touts/ToutBio.aspx?toutID=1"))

        // The cache alone marks the pick as bought on the next visit.
        val again = Robolectric.buildActivity(PicksActivity::class.java, intent).setup().get()
        assertTrue(shown(again, free.ToutPickID).IsPurchased)
    }

    @Test
    fun anExternalToutsFreePickIsActivatedAsAnyOther() {
        // Tout 12 is expected to have an external pick, and the first one found is used.
        val activity = picksFor(tout(12))
        val pick = picksShown(activity).first { it.IsExternal }
        activity.adapter.actionListener!!.pickPurchaseRequested(pick, null)
        StandIn.idleUntil { shown(activity, pick.ToutPickID).IsPurchased }
        assertNotNull(shown(activity, pick.ToutPickID).PickText)
    }

    @Test
    fun creditsBuyAPickOnlyWhenTheyCoverItsPrice() {
        // The test itself reports a bought credits pack to the server.
        runBlocking {
            // The token includes the user id, so each run reports its own purchase.
            PickRepository(web).completeProductPurchase(appId, uid, """{"productId":"dalvilin.credits.10","purchaseToken":"tok-$uid","purchaseState":0}""", "sig")
        }
        val activity = picksFor(tout(11))
        // The credits from the reported pack reach the view model asynchronously.
        StandIn.idleUntil { activity.viewModel.toutPickCredits == 10 }
        val sold = picksShown(activity).filter { it.PlatformProduct }
        // The last three characters of ProductID are read as the pick's price in credits. For
        // example, an id ending in 015 costs 15 and is too dear for 10 credits.
        val dear = sold.first { it.ProductID.takeLast(3).toInt() > 10 }
        val cheap = sold.first { it.ProductID.takeLast(3).toInt() <= 10 }

        // Too few credits: the store is asked instead, and Play answers nothing here.
        activity.adapter.actionListener!!.pickPurchaseRequested(dear, product(dear.ProductID))
        // Setting purchasingToutPick shows that the store flow started instead of a credits
        // purchase.
        assertEquals(dear, activity.viewModel.purchasingToutPick)
        // Without product details the tap does nothing.
        activity.viewModel.purchasingToutPick = null
        // After a reset, a cheap pick without product details leaves purchasingToutPick null.
        activity.adapter.actionListener!!.pickPurchaseRequested(cheap, null)
        assertNull(activity.viewModel.purchasingToutPick)

        activity.adapter.actionListener!!.pickPurchaseRequested(cheap, product(cheap.ProductID))
        // Confirming the dialog spends the credits.
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        StandIn.idleUntil { shown(activity, cheap.ToutPickID).IsPurchased }
        // The credits drop by the pick's price, read from the same last three characters.
        StandIn.idleUntil { activity.viewModel.toutPickCredits == 10 - cheap.ProductID.takeLast(3).toInt() }
        assertFalse(shown(activity, dear.ToutPickID).IsPurchased)
    }

    @Test
    fun aPlayPurchaseIsReportedAndRecordedButAPendingOneIsNot() {
        val activity = picksFor(tout(11))
        // The first two Play products; destructuring fails if there are fewer than two.
        val (first, second) = picksShown(activity).filter { it.PlatformProduct }
        // Records are looked up by purchase token.
        val records = PickPurchaseRecords(app)

        activity.viewModel.purchasingToutPick = second
        report(second.ProductID, "pending-$uid", state = 4)
        StandIn.idleUntil { records["pending-$uid"] != null }
        // A pending purchase is recorded but never attempted.
        assertFalse(records["pending-$uid"]!!.attempted)

        activity.viewModel.purchasingToutPick = first
        // Reported with the default state of 0.
        report(first.ProductID, "play-$uid")
        // The screen marks the purchase recorded once the server's answer reaches it.
        StandIn.idleUntil { records["play-$uid"]?.recorded == true }
        assertTrue(shown(activity, first.ToutPickID).IsPurchased)
        val owned = runBlocking { PickRepository(web).getPurchasedPicks(appId, uid) }
        assertEquals(listOf(first.ToutPickID), owned.map { it.ToutPickID })
        // The pending purchase never marks its pick as bought.
        assertFalse(shown(activity, second.ToutPickID).IsPurchased)
    }

    @Test
    fun packagesPerLeagueAskTheStartDayAndRefuseAWrongActivationCode() {
        val intent = Intent(app, ToutPackagesActivity::class.java).putExtra("tout", JSONObjectCreator.createJson(tout(9)))
        val activity = Robolectric.buildActivity(ToutPackagesActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        val packages = runBlocking { PickRepository(web).getToutPicksPackages(9, appId, null) }
        // One row per league: the row count equals the number of distinct LeagueIDs among the
        // packages.
        StandIn.idleUntil { list.adapter!!.itemCount == packages.map { it.LeagueID }.distinct().size }

        // The first package that runs for 7 days.
        val week = packages.first { it.Duration == 7 }
        activity.adapter.itemActionListener!!.packagePurchaseRequested(week, false, product(week.ProductID))
        StandIn.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val startDay = latestDialog()
        // Only the words "start" or "access" are checked, not the full wording of the message.
        assertTrue(message(startDay)!!.contains("start") || message(startDay)!!.contains("access"))
        startDay.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Confirming the start day stores both the date and the package on the view model.
        assertNotNull(activity.viewModel.purchasingPackageStartDate)
        assertEquals(week, activity.viewModel.purchasingPickPackage)

        activity.findViewById<View>(R.id.btnActiveSubscription).performClick()
        val activate = latestDialog()
        // A user key and code the server is expected to refuse.
        activate.findViewById<EditText>(R.id.et_user_key)!!.setText("nobody00")
        activate.findViewById<EditText>(R.id.et_code)!!.setText("WRONG")
        activate.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Waits for a newly shown dialog that is not the activation dialog itself.
        StandIn.idleUntil { ShadowDialog.getLatestDialog() !== activate && ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals("invalid user key and/or activation code", message(latestDialog()))
        // The refused code grants no package.
        assertTrue(runBlocking { PickRepository(web).getPurchasedPickPackages(appId, uid) }.isEmpty())
    }

    @Test
    fun aPackageBoughtThroughPlayIsGrantedOnlyWhenPlayReportsThePurchase() {
        val intent = Intent(app, ToutPackagesActivity::class.java).putExtra("tout", JSONObjectCreator.createJson(tout(11)))
        val activity = Robolectric.buildActivity(ToutPackagesActivity::class.java, intent).setup().get()
        StandIn.idleUntil { activity.adapter.itemCount > 0 }
        // The first package that runs for 1 day.
        val day = runBlocking { PickRepository(web).getToutPicksPackages(11, appId, null) }.first { it.Duration == 1 }

        // Play answers nothing here: the purchase fails and nothing is granted.
        activity.adapter.itemActionListener!!.packagePurchaseRequested(day, false, product(day.ProductID))
        StandIn.idleUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        assertEquals(activity.getString(R.string.picks_activity_error_purchasing),
            latestDialog().findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text?.toString())
        assertTrue(runBlocking { PickRepository(web).getPurchasedPickPackages(appId, uid) }.isEmpty())
        // Dismissed before Play's report is pushed below.
        latestDialog().dismiss()

        // Play reporting the purchase grants it, and it is reported to the server.
        report(day.ProductID, "pkg-$uid")
        // Waits until the server lists the package for this user id.
        StandIn.idleUntil { runBlocking { PickRepository(web).getPurchasedPickPackages(appId, uid) }.any { it.PackageID == day.PackageID } }
        StandIn.idleUntil { message(latestDialog()) == "Your purchase was successful!" }
    }

    @Test
    fun aFailedEmailSignUpShowsTheServiceErrorAndTheFormAgain() {
        val activity = Robolectric.buildActivity(RegisterEmailActivity::class.java).setup().get()
        // A sign-up the service is expected to refuse.
        activity.findViewById<EditText>(R.id.txt_email).setText("fan@example.com")
        activity.findViewById<EditText>(R.id.txt_password).setText("pw")
        activity.findViewById<View>(R.id.btn_submit).performClick()
        // The form becomes visible again once the error comes back.
        StandIn.idleUntil { activity.findViewById<View>(R.id.entry_layout).visibility == View.VISIBLE }
        // No screen is started on failure, and the progress spinner is hidden again.
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.progress_circular).visibility)
    }
}
