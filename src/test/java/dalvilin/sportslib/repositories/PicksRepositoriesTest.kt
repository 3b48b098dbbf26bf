/*
 * Runs ToutRepository, PickRepository and OddsRepository through a buyer's steps: browsing a
 * tout's picks and counts, unlocking a free pick, paying with credits, and buying a package that a
 * second device can activate. Purchases are sent as the JSON that purchase builds. Each test uses
 * its own user ID, so ownership recorded on the server by one test does not affect another.
 * Refusals show up either as HTTP codes, read with statusOf or code(), or in the Activation-Status
 * header.
 */
package dalvilin.sportslib.repositories

import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** Touts, their picks and packages, purchases, odds and trivia. */
class PicksRepositoriesTest : StandInTest() {

    private val touts by lazy { ToutRepository(web) }
    private val picks by lazy { PickRepository(web) }
    private val odds by lazy { OddsRepository(web) }

    /**
     * Builds the purchase JSON that the completion calls take: product ID, purchase token and a
     * purchaseState of 0. The token is what ties one payment to one product.
     */
    private fun purchase(product: String, token: String) = """{"productId":"$product","purchaseToken":"$token","purchaseState":0}"""

    @Test
    fun aToutAndItsPicksPerLeague() = runBlocking {
        assertEquals("Inside Edge", touts.getTout(9).ToutName)
        assertEquals(404, statusOf { touts.getTout(999) })
        val all = touts.getPicksForTout(1, "app", null)
        // Browsing lists picks without their text; PickText is filled only once a pick is owned.
        assertTrue(all.isNotEmpty() && all.all { it.ToutID == 1 && it.PickText == null })
        assertEquals(all.filter { it.LeagueID == 1 }.map { it.ToutPickID }, touts.getPicksForTout(1, "app", 1).map { it.ToutPickID })
        // The per-game counts cover the same picks.
        assertEquals(all.size, touts.getToutPickCounts(1).sumOf { it.Value.toInt() })
        assertTrue(touts.getToutPicksForGame(all[0].GameID, "app", 1).any { it.ToutPickID == all[0].ToutPickID })
    }

    @Test
    fun todaysCountsCarryTheGameDateOfTheCurrentGameDay() = runBlocking {
        val counts = touts.getToutPickCountsTodayTomorrow(9)
        // The header and getCurrentGameDate use different formats, MM/dd/yyyy and M-d-yy, so both
        // are parsed to a Date before comparing.
        val day = SimpleDateFormat("MM/dd/yyyy", Locale.US).parse(counts.headers()["Game-Date"]!!)
        assertEquals(SimpleDateFormat("M-d-yy", Locale.US).parse(picks.getCurrentGameDate()), day)
        assertTrue(counts.body()!!.all { it.DayOffset in 0..1 && it.TotalPicks > 0 })
        val started = picks.getStartedUpcomingGameCountsToday("1,4")
        assertEquals(counts.headers()["Game-Date"], started.headers()["Game-Date"])
        // The summed counts cover every one of today's league 1 and league 4 games.
        assertEquals(games(1).size + games(4).size, started.body()!!.sumOf { it.Value.toInt() })
    }

    @Test
    fun aFreePickIsOwnedOnceActivated() = runBlocking {
        val uid = "free-user"
        // A free pick is one that is neither PlatformProduct nor IsExternal.
        val free = touts.getPicksForTout(1, "app", null).first { !it.PlatformProduct && !it.IsExternal }
        val got = picks.activateFreePick("app", uid, free.ToutPickID)
        assertNotNull(got.PickText)
        assertEquals(listOf(free.ToutPickID), picks.getPurchasedPicks("app", uid).map { it.ToutPickID })
        val sold = touts.getPicksForTout(11, "app", null).first { it.PlatformProduct }
        // A PlatformProduct pick must be paid for, so activating it as free answers 403.
        assertEquals(403, statusOf { picks.activateFreePick("app", uid, sold.ToutPickID) })
    }

    @Test
    fun reportedCreditsBuyAPick() = runBlocking {
        val uid = "credit-user"
        assertEquals(0, picks.getToutPickCredits(uid))
        assertTrue(picks.completeProductPurchase("app", uid, purchase("dalvilin.credits.500", "tok-credits"), "sig").isSuccessful)
        assertEquals(500, picks.getToutPickCredits(uid))
        val sold = touts.getPicksForTout(11, "app", null).first { it.PlatformProduct }
        // The price is read from the last three characters of ProductID. For example, an ID ending
        // in 150 costs 150 credits, which leaves 350 of the 500.
        val price = sold.ProductID.takeLast(3).toInt()
        assertNotNull(picks.purchasePickUsingCredits("app", uid, sold.ToutPickID).PickText)
        assertEquals(500 - price, picks.getToutPickCredits(uid))
        // The same purchase token cannot pay for something else.
        assertEquals(409, picks.completeProductPurchase("app", uid, purchase("dalvilin.credits.10", "tok-credits"), "sig").code())
    }

    @Test
    fun aPackagePurchaseUnlocksPicksAndActivatesOnAnotherDevice() = runBlocking {
        val uid = "package-user-0001"
        val pkg = picks.getToutPicksPackages(9, "app", 1).first { it.LeagueID == 0 && it.Duration == 7 }
        // The ActivationCode in this answer is what lets another device claim the package.
        val bought = picks.completePickPackagePurchase("app", uid, pkg.PackageID, purchase(pkg.ProductID, "tok-pkg"), "sig", "", "0")
        assertEquals(listOf(pkg.PackageID), picks.getPurchasedPickPackages("app", uid).map { it.PackageID })
        val unlocked = picks.getPicksInActivePackages("app", uid)
        assertTrue(unlocked.isNotEmpty() && unlocked.all { it.ToutID == 9 && it.PickText != null })
        // The second device names the buyer by the first eight characters of uid plus the code.
        // Activation-Status "1" means accepted, and "-1" means a wrong code.
        val other = picks.activatePickPackagePurchase("app", "second-device", uid.take(8), bought.ActivationCode)
        assertEquals("1", other.headers()["Activation-Status"])
        assertEquals(pkg.PackageID, picks.getPurchasedPickPackages("app", "second-device").single().PackageID)
        assertEquals("-1", picks.activatePickPackagePurchase("app", "third-device", uid.take(8), "WRONG").headers()["Activation-Status"])
    }

    @Test
    fun oddsPerSportsbookAndUnknownGames() = runBlocking {
        // With 0 the books are 1, 2 and 3. With 1 the list holds exactly one premium book, whose
        // id is 4.
        assertEquals(listOf(1, 2, 3), odds.getSportsbooks(0).map { it.id })
        assertEquals(4, odds.getSportsbooks(1).single { it.isPremium }.id)
        val game = games(6).first { it.Status == 1 }
        assertNotNull(odds.getGameOdds(game.GameID, 6).SportsbookID)
        // The three-argument form returns a list of entries, all for sportsbook 2.
        val history = odds.getGameOdds(game.GameID, 2, 1)
        assertTrue(history.isNotEmpty() && history.all { it.SportsbookID == 2 })
        // Asking for a league 6 game under league 1 answers 404, and so does an unknown GameID.
        assertEquals(404, statusOf { odds.getGameOdds(game.GameID, 1) })
        assertEquals(404, statusOf { odds.getGameOdds(999999, 2, 1) })
    }

    @Test
    fun aTriviaClueWithItsAnswer() = runBlocking {
        val q = TriviaRepository(web).getRandomJeopardyTriviaQuestion()
        // Category, clue and answer must all be present and non-empty.
        assertTrue(!q.category.isNullOrEmpty() && !q.questionText.isNullOrEmpty() && !q.answerText.isNullOrEmpty())
    }
}
