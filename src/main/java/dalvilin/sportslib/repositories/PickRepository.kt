/*
 * Passes tout pick, pick package and purchase requests to WebService, returning each result
 * unchanged and catching no exceptions. The purchase completion methods forward the caller's
 * purchaseData and signature strings for the service to handle. Calls that act for a user pass a
 * user UID, mostly together with appId. activatePickPackagePurchase instead sends deviceId and
 * userKey with an activation code.
 */
package dalvilin.sportslib.repositories

import dalvilin.sportsdata.data.Parameter
import dalvilin.sportsdata.data.ToutPick
import dalvilin.sportsdata.data.ToutPickPackage
import dalvilin.sportsdata.data.ToutPickPackagePurchase
import dalvilin.sportsdata.network.WebService
import retrofit2.Response

class PickRepository(
    private val webService: WebService
) {
    suspend fun activateFreePick(appId: String, userUId: String, toutId: Int): ToutPick {
        return webService.activateFreePick(appId, userUId, toutId)
    }

    /**
     * Unlike completePickPackagePurchase, this returns the raw Retrofit Response, so the caller
     * reads the status and body itself.
     */
    suspend fun activatePickPackagePurchase(appId: String, deviceId: String, userKey: String, activationCode: String): Response<ToutPickPackagePurchase> {
        return webService.activatePickPackagePurchase(appId, deviceId, userKey, activationCode)
    }

    /**
     * startDateStr and testMode are forwarded as strings exactly as given; no date parsing or flag
     * conversion happens here.
     */
    suspend fun completePickPackagePurchase(appId: String, userUId: String, toutPickPackageId: Int, purchaseData: String, signature: String, startDateStr: String, testMode: String): ToutPickPackagePurchase {
        return webService.completePickPackagePurchase(appId, userUId, toutPickPackageId, purchaseData, signature, startDateStr, testMode)
    }

    suspend fun completeProductPurchase(appId: String, userUID: String, purchaseData: String, signature: String): Response<Unit> {
        return webService.completeProductPurchase(appId, userUID, purchaseData, signature)
    }

    suspend fun completeTipPurchase(appId: String, userUID: String, toutPickId: Int, purchaseData: String, signature: String, testMode: String): ToutPick {
        return webService.completeTipPurchase(appId, userUID, toutPickId, purchaseData, signature, testMode)
    }

    suspend fun getCurrentGameDate(): String {
        return webService.getCurrentGameDate()
    }

    suspend fun getHasActivePickPackages(toutId: Int, appId: String): Boolean {
        return webService.getHasActivePickPackages(toutId, appId)
    }

    suspend fun getPicksInActivePackages(appId: String, userUId: String): List<ToutPick> {
        return webService.getPicksInActivePackages(appId, userUId)
    }

    suspend fun getPurchasedPicks(appId: String, userUId: String): List<ToutPick> {
        return webService.getPurchasedPicks(appId, userUId)
    }

    suspend fun getPurchasedPickPackages(appId: String, userUId: String): List<ToutPickPackagePurchase> {
        return webService.getPurchasedPickPackages(appId, userUId)
    }

    /**
     * leagueIdList is forwarded as a single pre-formatted string, and the raw Response is
     * returned.
     */
    suspend fun getStartedUpcomingGameCountsToday(leagueIdList: String): Response<List<Parameter>> {
        return webService.getStartedUpcomingGameCountsToday(leagueIdList)
    }

    /**
     * The result is a nullable Int, and a null from the service is handed to the caller unchanged.
     */
    suspend fun getToutPickCredits(userUId: String): Int? {
        return webService.getToutPickCredits(userUId)
    }

    /**
     * leagueId is optional and is forwarded as null when absent.
     */
    suspend fun getToutPicksPackages(toutId: Int, appId: String, leagueId: Int?): List<ToutPickPackage> {
        return webService.getToutPicksPackages(toutId, appId, leagueId)
    }

    suspend fun purchasePickUsingCredits(appId: String, userUId: String, toutId: Int): ToutPick {
        return webService.purchasePickUsingCredits(appId, userUId, toutId)
    }
}
