/*
 * Backs a screen that lists a tout's pick packages grouped by league, together with daily pick
 * counts and promo text, and handles activating and purchasing those packages. Construction loads
 * the cached map of purchased packages from a JSON file in the cache directory, then starts
 * loading packages and promo text in parallel. A successful package load goes on to fetch pick
 * counts, which write into the package objects already in the UI state and publish them again.
 * Activations and completed purchases update the in-memory purchase map, keyed by tout ID, and
 * rewrite the cache file. Network work runs on the IO dispatcher, and results reach the UI through
 * the uiState flow or through a LiveData returned by each call.
 */
package dalvilin.sportslib.picks.tout.packages

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.Purchase
import com.google.gson.reflect.TypeToken
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import dalvilin.sportsdata.data.Parameter
import dalvilin.sportsdata.data.Tout
import dalvilin.sportsdata.data.ToutPickCount
import dalvilin.sportsdata.data.ToutPickPackage
import dalvilin.sportsdata.data.ToutPickPackagePurchase
import dalvilin.sportsdata.network.Resource
import dalvilin.sportsdata.network.RestClient
import dalvilin.sportsdata.network.WebService
import dalvilin.sportsdata.storage.LocalStorage
import dalvilin.sportsdata.utilities.DateUtils
import dalvilin.sportsdata.utilities.Functions
import dalvilin.sportsdata.utilities.JSONObjectCreator
import dalvilin.sportslib.R
import dalvilin.sportslib.SportsLibraryApplication
import dalvilin.sportslib.picks.PickPurchaseRecord
import dalvilin.sportslib.repositories.PickRepository
import dalvilin.sportslib.repositories.ToutRepository
import dalvilin.sportslib.utils.ApplicationUtils
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormat

class ViewModel(application: Application, savedStateHandle: SavedStateHandle) : AndroidViewModel(application) {

    private val localStorage: LocalStorage = LocalStorage.from(application)
    /**
     * Defaults to 0 when the saved state has no "toutID". getPackages overwrites it with the ID of
     * the tout held in the UI state, so a tout that arrives already serialized takes precedence.
     */
    var toutId: Int = savedStateHandle.get<Int>("toutID") ?: 0
    internal val appId = Functions.getMetaStringValue(application, "appID")
    private val leagueId: Int = SportsLibraryApplication.getLeague().LeagueID
    private val webService: WebService = RestClient.getRetrofit(application).create(WebService::class.java)
    internal val pickRepository: PickRepository = PickRepository(webService)
    private val toutRepository: ToutRepository = ToutRepository(webService)
    /**
     * Maps each tout ID to its purchases and mirrors the cache file. Entries are replaced with new
     * lists rather than changed in place, although activatePackagePurchase updates the dates on
     * existing purchase objects directly.
     */
    var purchasedPickPackagesMap: HashMap<Int, List<ToutPickPackagePurchase>> = HashMap()
    /**
     * Read by newPurchaseRecord, which returns null while this is unset. When no start date is
     * set, the record starts at the current time.
     */
    var purchasingPickPackage: ToutPickPackage? = null
    var purchasingPackageStartDate: DateTime? = null
    val userUId: String = localStorage.userUID
    /**
     * Overwritten from the "Game-Date" response header by both count requests. It falls back to
     * the current time when that header is absent.
     */
    var gameDate: DateTime = DateTime.now()

    /**
     * The tout may be missing from the saved state. In that case getPackages fetches it by toutId
     * and stores it here.
     */
    private val _uiState = MutableStateFlow(
        UiState(tout = JSONObjectCreator.createObject(savedStateHandle.get<String>("tout"), Tout::class.java))
    )
    val uiState: StateFlow<UiState> = _uiState

    init {
        // The file name must match the one savePurchasedPickPackages writes.
        val purchasedPickPackagesFile = File(application.cacheDir, "purchasedPicksPackages.json")
        if (purchasedPickPackagesFile.exists()) {
            try {
                val br = BufferedReader(FileReader(purchasedPickPackagesFile))
                var line: String?
                val text = StringBuilder()
                // Lines are joined with no separator. This does not change the JSON, because
                // newlines in it can only be whitespace between tokens.
                while (br.readLine().also { line = it } != null) {
                    text.append(line)
                }
                br.close()
                // A null parse result falls back to an empty map. Any read or parse failure is
                // swallowed and also leaves the map empty.
                purchasedPickPackagesMap = JSONObjectCreator.createObjectCollection(text.toString(), object : TypeToken<HashMap<Int, List<ToutPickPackagePurchase>>>() {}.type) ?: HashMap()
            } catch (_: Exception) {
            }
        }
        // Both calls only launch coroutines, so they run concurrently. getPromoText reads the tout
        // ID from the UI state itself rather than waiting for getPackages to update toutId.
        getPackages()
        getPromoText()
    }

    fun activatePackagePurchase(userKey: String, activationCode: String): LiveData<Resource<String>> {
        // Starts in Loading, and each call later posts exactly one Success or Error.
        val activationLD = MutableLiveData<Resource<String>>(Resource.Loading())
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val response = pickRepository.activatePickPackagePurchase(appId, userUId, userKey.trim(), activationCode.trim())
                // A missing body makes this throw, and the catch block turns it into the generic
                // failure message.
                val pickPackagePurchase = response.body()!!
                // A PackageID of 0 marks a rejected activation. The response header then decides
                // which error message is shown.
                if (pickPackagePurchase.PackageID != 0) {
                    var toutPurchases = purchasedPickPackagesMap[toutId] ?: emptyList()
                    toutPurchases = toutPurchases.toMutableList()

                    var found = false
                    // Matches on PackageID only. A package already in the list gets the new start
                    // and end dates instead of a second entry, and that case is reported as
                    // already activated.
                    for (packagePurchase in toutPurchases) {
                        if (packagePurchase.PackageID == pickPackagePurchase.PackageID) {
                            packagePurchase.StartDateStr = pickPackagePurchase.StartDateStr
                            packagePurchase.EndDateStr = pickPackagePurchase.EndDateStr
                            found = true
                            break
                        }
                    }
                    if (!found) {
                        toutPurchases.add(pickPackagePurchase)
                    }
                    purchasedPickPackagesMap[toutId] = toutPurchases
                    savePurchasedPickPackages()

                    val message = if (found) "You have already activated this subscription on this device." else "Activation Successful"
                    activationLD.postValue(Resource.Success(message))
                }
                else {
                    // Only the exact header value "-2" selects the device-limit message. A missing
                    // header or any other value gives the invalid-credentials message.
                    val isAlreadyMaxActivatedError = response.headers()["Activation-Status"] == "-2"
                    if (isAlreadyMaxActivatedError) {
                        val contactAddress = (getApplication<Application>() as SportsLibraryApplication).getString(R.string.contactAddress)
                        activationLD.postValue(Resource.Error(String.format(
                            Locale.getDefault(),
                            "This subscription has already been activated on 5 devices. Please contact us at %s if you need to activate on additional devices.",
                            contactAddress)))
                    }
                    else {
                        activationLD.postValue(Resource.Error("invalid user key and/or activation code"))
                    }
                }
            }
            catch (e: Exception) {
                activationLD.postValue(Resource.Error("Unable to activate subscription. Please check your user key and activation code."))
            }
        }
        return activationLD
    }

    /**
     * Serializes the whole map and overwrites the file. An IOException is only printed, so the
     * in-memory map can end up ahead of the file.
     */
    internal fun savePurchasedPickPackages() {
        val purchasedPackagesJson = JSONObjectCreator.createJson(purchasedPickPackagesMap)
        val file = File((getApplication<Application>() as SportsLibraryApplication).cacheDir, "purchasedPicksPackages.json")
        try {
            val bw = BufferedWriter(FileWriter(file))
            bw.write(purchasedPackagesJson)
            bw.close()
        }
        catch (e: IOException) {
            e.printStackTrace()
        }
    }

    fun getPackages() {
        // Set before the coroutine launches, so the UI shows loading at once. Calling this again
        // restarts the whole load, which lets it serve as a retry.
        _uiState.update { it.copy(packages = Resource.Loading()) }
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val tout = uiState.value.tout
                if (tout != null) {
                    toutId = tout.ToutID
                }
                else {
                    val updatedTout = toutRepository.getTout(toutId)
                    _uiState.update { it.copy(tout = updatedTout) }
                }

                // An all-sports app passes null to get packages for every league. Otherwise only
                // the current league is requested.
                val selectedLeagueIdParameter = if (ApplicationUtils.isAllSportsApp()) null else leagueId
                val toutPickPackages = pickRepository.getToutPicksPackages(toutId, appId, selectedLeagueIdParameter)
                val packagesMap = createPackagesMap(toutPickPackages)
                _uiState.update { it.copy(packages = Resource.Success(packagesMap)) }
                // Called only after the packages are in the state, because setPackagePickCounts
                // writes counts into those same objects.
                getPickCounts()
            } catch (e: Exception) {
                // An exception with no message produces an empty error string.
                _uiState.update { it.copy(packages = Resource.Error(e.message ?: "")) }
            }
        }
    }

    /**
     * Promo text is keyed by league. When several promos share a league, the last one wins, and a
     * failure leaves the previous map in place.
     */
    private fun getPromoText() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val toutPickPackagesPromos = toutRepository.getToutPickPackagesPromoText(uiState.value.tout?.ToutID ?: toutId)
                val promoText = HashMap<Int, String>()
                for (promo in toutPickPackagesPromos) {
                    promoText[promo.League] = promo.PromoText
                }
                _uiState.update { it.copy(promoTextMap = promoText) }
            } catch (e: Exception) {
                // Errors are ignored
            }
        }
    }

    private fun getPickCounts() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val pickCountsResponse = toutRepository.getToutPickCountsTodayTomorrow(toutId)
                // A header that is present but not in MM/dd/yyyy form makes the parse throw. The
                // catch block then skips the pick counts and leaves gameDate unchanged.
                gameDate = pickCountsResponse.headers()["Game-Date"]?.let { dateFromString(it) } ?: DateTime.now()
                val pickCounts = pickCountsResponse.body()
                if (pickCounts != null) {
                    setPackagePickCounts(pickCounts)
                }
            } catch (e: Exception) {
                // Errors are ignored
            }
        }
    }

    /**
     * Groups packages by LeagueID and keeps their input order. For example, packages with league
     * IDs 3, 0 and 3 become {3: [first, third], 0: [second]}.
     */
    private fun createPackagesMap(toutPickPackages: List<ToutPickPackage>): HashMap<Int, List<ToutPickPackage>> {
        val packagesMap = HashMap<Int, List<ToutPickPackage>>()
        for (tpp in toutPickPackages) {
            val leagueId = tpp.LeagueID
            var list = packagesMap[leagueId] ?: emptyList()
            list = list.toMutableList()
            list.add(tpp)
            packagesMap[leagueId] = list
        }
        return packagesMap
    }

    private fun dateFromString(dateString: String?): DateTime? {
        // Parses the date as midnight GMT. A string in any other form throws
        // IllegalArgumentException, which the callers' catch blocks absorb.
        val dtf = DateTimeFormat.forPattern("MM/dd/yyyy").withZone(DateTimeZone.forID(TimeZone.getTimeZone("GMT").id))
        return dtf.parseDateTime(dateString)
    }

    /**
     * Each count goes to the first package with Duration 1 in its league, and the day offset picks
     * the today or tomorrow field. The sums across leagues go to the first Duration 1 package
     * under league key 0. For example, counts (league 3, day 0, 5), (league 3, day 1, 2) and
     * (league 7, day 0, 4) give league 3 today 5 and tomorrow 2, league 7 today 4, and league 0
     * today 9 and tomorrow 2. Offsets other than 0 and 1 are ignored.
     */
    private fun setPackagePickCounts(pickCounts: List<ToutPickCount>) {
        // Changes the package objects already held in the current state. The map is then published
        // again as a new Success.
        val currentPackages = uiState.value.packages?.data ?: HashMap()
        var totalPicksToday = 0
        var totalPicksTomorrow = 0
        for (pickCount in pickCounts) {
            if (pickCount.DayOffset == 0) {
                totalPicksToday += pickCount.TotalPicks
            }
            else if (pickCount.DayOffset == 1) {
                totalPicksTomorrow += pickCount.TotalPicks
            }

            val leaguePackages = currentPackages[pickCount.League]
            if (leaguePackages != null) {
                for (tpp in leaguePackages) {
                    if (tpp.Duration == 1) {
                        if (pickCount.DayOffset == 0) {
                            tpp.TotalPicksToday = pickCount.TotalPicks
                        }
                        else if (pickCount.DayOffset == 1) {
                            tpp.TotalPicksTomorrow = pickCount.TotalPicks
                        }
                        break
                    }
                }
            }
        }

        val allLeagues = currentPackages[0]
        if (allLeagues != null) {
            for (tpp in allLeagues) {
                if (tpp.Duration == 1) {
                    tpp.TotalPicksToday = totalPicksToday
                    tpp.TotalPicksTomorrow = totalPicksTomorrow
                    break
                }
            }
        }
        _uiState.update { it.copy(packages = Resource.Success(currentPackages)) }
    }

    fun getGameCounts(leagueIdList: String): LiveData<List<Parameter>?> {
        val todaysGames = MutableLiveData<List<Parameter>?>()
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val response = pickRepository.getStartedUpcomingGameCountsToday(leagueIdList)
                gameDate = dateFromString(response.headers()["Game-Date"]) ?: DateTime.now()
                todaysGames.postValue(response.body()!!)
            }
            catch (e: Exception) {
                // Any failure, including a missing body, posts null rather than an error.
                todaysGames.postValue(null)
            }
        }
        return todaysGames
    }

    fun newPurchaseRecord(): PickPurchaseRecord? {
        val pickPackage = purchasingPickPackage ?: return null
        // For example, a Duration of 7 ends 6 × 86400 seconds after the start. A Duration of 1
        // ends on the start date itself.
        val startDate = purchasingPackageStartDate ?: DateTime.now()
        // The last day of the package starts (Duration - 1) days after the start date
        val endDate = startDate.plusSeconds(86400 * (pickPackage.Duration - 1))
        val formatter = DateUtils.getServerDateFormatter()
        return PickPurchaseRecord(
            0,
            pickPackage.PackageID,
            toutId,
            formatter.print(startDate),
            formatter.print(endDate),
            false,
            false)
    }

    /**
     * Posts the resulting purchase, or null on any failure. When sentBefore is true, it first
     * looks for a purchase the server already holds with the same package and start date. Only
     * when none is found does it send the purchase data again.
     */
    fun completePickPackagePurchase(purchase: Purchase, record: PickPurchaseRecord, sentBefore: Boolean): LiveData<ToutPickPackagePurchase?> {
        val pickPackagePurchaseLD = MutableLiveData<ToutPickPackagePurchase?>()
        viewModelScope.launch(Dispatchers.IO) {
            try {
                if (sentBefore) {
                    val pickPackagePurchases = pickRepository.getPurchasedPickPackages(appId, userUId)
                    val pickPackagePurchase = pickPackagePurchases.firstOrNull {
                        toutPackagePurchase -> toutPackagePurchase.PackageID == record.packageId && startsOn(toutPackagePurchase, record.startDate)
                    }
                    if (pickPackagePurchase != null) {
                        // The local map is checked by PackageID and start-date string. This keeps
                        // a repeated call from adding a duplicate entry.
                        val toutPackagePurchases = purchasedPickPackagesMap[record.toutId] ?: emptyList()
                        val alreadyAdded = toutPackagePurchases.any {
                            toutPackagePurchase -> toutPackagePurchase.PackageID == pickPackagePurchase.PackageID && toutPackagePurchase.StartDateStr == pickPackagePurchase.StartDateStr
                        }
                        if (!alreadyAdded) {
                            addPickPackagePurchase(record.toutId, pickPackagePurchase)
                            savePurchasedPickPackages()
                        }
                        pickPackagePurchaseLD.postValue(pickPackagePurchase)
                        return@launch
                    }
                }

                // A record with no start date sends an empty string.
                val pickPackagePurchase = pickRepository.completePickPackagePurchase(appId, userUId, record.packageId, purchase.originalJson, purchase.signature, record.startDate ?: "", "true")
                addPickPackagePurchase(record.toutId, pickPackagePurchase)
                savePurchasedPickPackages()
                pickPackagePurchaseLD.postValue(pickPackagePurchase)
            }
            catch (e: Exception) {
                pickPackagePurchaseLD.postValue(null)
            }
        }
        return pickPackagePurchaseLD
    }

    /**
     * Returns true only when both dates parse and are the same instant. A null or unparseable
     * start date returns false.
     */
    internal fun startsOn(packagePurchase: ToutPickPackagePurchase, startDate: String?): Boolean {
        var startsOn = false
        if (startDate != null) {
            try {
                if (packagePurchase.getStartDate().isEqual(DateUtils.getServerDateFormatter().parseDateTime(startDate))) {
                    startsOn = true
                }
            } catch (ex: Exception) {
                // Unparseable dates count as no match
            }
        }
        return startsOn
    }

    /**
     * Appends without checking for duplicates, so callers must check first. The tout's list is
     * replaced with a new copy. This call does not save to disk, so callers follow it with
     * savePurchasedPickPackages.
     */
    internal fun addPickPackagePurchase(toutId: Int, packagePurchase: ToutPickPackagePurchase) {
        val toutPackagePurchases = purchasedPickPackagesMap[toutId] ?: emptyList()
        val newList = toutPackagePurchases.toMutableList()
        newList.add(packagePurchase)
        purchasedPickPackagesMap[toutId] = newList
    }
}
