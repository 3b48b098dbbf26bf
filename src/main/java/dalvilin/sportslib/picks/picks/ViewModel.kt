/*
 * Backs a pick-listing screen: it loads the picks for a game or a tout, marks the ones the user
 * already owns, and unlocks picks by free activation, credits or a billing purchase. Three
 * ownership maps are restored from JSON files in the cache directory at construction, refreshed
 * from the server and written back after each change. getPicks is the entry point and chains
 * getPurchasedPicks, getPicksInActivePackages and getToutPicks depending on which caches are
 * present, each step setting uiState.toutPicks to Loading, Success or Error. The purchase methods
 * report through their own LiveData, and each success also re-marks the list already in uiState.
 */
package dalvilin.sportslib.picks.picks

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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import dalvilin.sportsdata.data.Tout
import dalvilin.sportsdata.data.ToutPick
import dalvilin.sportsdata.data.ToutPickPackagePurchase
import dalvilin.sportsdata.model.Game
import dalvilin.sportsdata.network.Resource
import dalvilin.sportsdata.network.RestClient
import dalvilin.sportsdata.network.WebService
import dalvilin.sportsdata.storage.LocalStorage
import dalvilin.sportsdata.utilities.Functions
import dalvilin.sportsdata.utilities.JSONObjectCreator
import dalvilin.sportslib.SportsLibraryApplication
import dalvilin.sportslib.repositories.PickRepository
import dalvilin.sportslib.repositories.ToutRepository
import dalvilin.sportslib.utils.ApplicationUtils
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormat

/**
 * Arguments are read from the screen's SavedStateHandle under the keys "kFeaturedPickID",
 * "leagueID", "EXTRA_EVENT", "tout", "toutID", "toutName" and "purchasedOnly".
 */
class ViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle
) : AndroidViewModel(application) {

    internal val localStorage: LocalStorage = LocalStorage.from(application)
    /**
     * A single WebService instance is shared by both repositories below.
     */
    private val webService = RestClient.getRetrofit(application).create(WebService::class.java)
    internal val pickRepository = PickRepository(webService)
    private val toutRepository = ToutRepository(webService)

    /**
     * Read from the manifest meta-data "appID" and passed with every repository call.
     */
    internal val appId = Functions.getMetaStringValue(application, "appID")

    /**
     * When present, getToutPicks keeps only the pick with this ID and skips the league filter.
     */
    private val featuredPickId: Int? = savedStateHandle.get<Int>("kFeaturedPickID")

    private val _uiState = MutableStateFlow(UiState())
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    /**
     * Reads and writes go straight to LocalStorage, so the value persists beyond this ViewModel.
     */
    var toutPickCredits: Int
        get() = localStorage.toutPicksCredit
        set(value) { localStorage.setToutPicksCredit(value) }

    /**
     * Zero means no league filter in getToutPicks.
     */
    val leagueId: Int = savedStateHandle.get<Int>("leagueID") ?: 0
    /**
     * When this is non-null, getToutPicks fetches this game's picks and ignores tout.
     */
    val game: Game? = Game.fromJson(savedStateHandle.get<String>("EXTRA_EVENT"))
    /**
     * A full JSON object under "tout" wins over "toutID". "toutID" is read as Number, so Int and
     * Long values both convert. With neither key present the result is null.
     */
    val tout: Tout? by lazy {
        when {
            savedStateHandle.contains("tout") -> {
                JSONObjectCreator.createObject(savedStateHandle.get<String>("tout"), Tout::class.java)
            }
            savedStateHandle.contains("toutID") -> {
                Tout().apply {
                    ToutID = savedStateHandle.get<Number>("toutID")!!.toInt()
                    ToutName = savedStateHandle["toutName"]
                }
            }
            else -> {
                null
            }
        }
    }

    val purchasedOnly: Boolean = savedStateHandle.get<Boolean>("purchasedOnly") ?: false
    var purchasingToutPick: ToutPick? = null

    /**
     * Package purchases grouped by an Int key, each carrying an endDate. Any entry here makes
     * getPicks fetch the picks unlocked by packages.
     */
    private var purchasedPickPackagesMap = HashMap<Int, List<ToutPickPackagePurchase>>()
    /**
     * Picks unlocked through packages, keyed by ToutPickID.
     */
    private var purchasedPackagePicksMap = HashMap<Int, ToutPick>()
    /**
     * Null only until purchased picks come from the cache file or the server. getPicks checks for
     * null to decide whether the server fetch is needed.
     */
    private var purchasedPicksMap: HashMap<Int, ToutPick>? = null

    /**
     * Each file is read whole, with its lines joined without separators. Any read or parse
     * exception leaves that field at its default, so a corrupt cache behaves like a missing one.
     */
    init {
        var file = File(application.cacheDir, "purchasedPicks.json")
        if (file.exists()) {
            try {
                val br = BufferedReader(FileReader(file))
                val sb = StringBuilder()
                br.forEachLine {
                    sb.append(it)
                }
                br.close()

                purchasedPicksMap = JSONObjectCreator.createObjectCollection(
                    sb.toString(),
                    object : TypeToken<HashMap<Int, ToutPick>>() {}.type
                )
            } catch (_: Exception) {}
        }

        file = File(application.cacheDir, "purchasedPicksFromPackages.json")
        if (file.exists()) {
            try {
                val br = BufferedReader(FileReader(file))
                val sb = StringBuilder()
                br.forEachLine {
                    sb.append(it)
                }
                br.close()

                purchasedPackagePicksMap = JSONObjectCreator.createObjectCollection(
                    sb.toString(),
                    object : TypeToken<HashMap<Int, ToutPick>>() {}.type
                )
            } catch (_: Exception) {}
        }

        file = File(application.cacheDir, "purchasedPicksPackages.json")
        if (file.exists()) {
            try {
                val br = BufferedReader(FileReader(file))
                val sb = StringBuilder()
                br.forEachLine {
                    sb.append(it)
                }
                br.close()

                purchasedPickPackagesMap = JSONObjectCreator.createObjectCollection(
                    sb.toString(),
                    object : TypeToken<HashMap<Int, List<ToutPickPackagePurchase>>>() {}.type
                )
            } catch (_: Exception) {}
        }
    }

    /**
     * Example: on a fresh install the map is null, so the server fetch runs and continues the
     * chain. If the cache exists and packages are known, expired packages are pruned and the
     * package picks are fetched. Otherwise only the tout picks load.
     */
    fun getPicks() {
        when {
            purchasedPicksMap == null -> getPurchasedPicks()
            purchasedPickPackagesMap.isNotEmpty() -> {
                // getCurrentGameDate launches its own coroutine, so pruning runs alongside the
                // package fetch and is not awaited.
                getCurrentGameDate()
                getPicksInActivePackages()
            }
            else -> getToutPicks()
        }
    }

    private fun getPurchasedPicks() {
        _uiState.update { it.copy(toutPicks = Resource.Loading()) }
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // A fresh map replaces the cached entries, and it leaves the map non-null, so
                // later getPicks calls skip this branch.
                purchasedPicksMap = HashMap()
                val picks = pickRepository.getPurchasedPicks(
                    appId,
                    localStorage.userUID
                )
                // Keyed by ToutPickID, so a repeated ID keeps the last pick.
                picks.forEach { pick ->
                    purchasedPicksMap?.put(pick.ToutPickID, pick)
                }
                savePurchasedPicks()
                // The rest of the chain runs in this same coroutine, after the purchases are
                // stored.
                if (purchasedPickPackagesMap.isNotEmpty()) {
                    getPicksInActivePackages()
                } else {
                    getToutPicks()
                }
            } catch (e: Exception) {
                // An exception without a message yields an Error with an empty string.
                _uiState.update { it.copy(toutPicks = Resource.Error(e.message ?: "")) }
            }
        }
    }

    /**
     * Overwrites the whole file. An IOException is only logged, and the in-memory map stays
     * authoritative for this session.
     */
    private fun savePurchasedPicks() {
        val jsonString = JSONObjectCreator.createJson(purchasedPicksMap)
        val file = File((getApplication<SportsLibraryApplication>()).cacheDir, "purchasedPicks.json")
        try {
            val writer = BufferedWriter(FileWriter(file))
            writer.write(jsonString)
            writer.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    private fun savePurchasedPickPackages() {
        val jsonString = JSONObjectCreator.createJson(purchasedPickPackagesMap)
        val file = File((getApplication<SportsLibraryApplication>()).cacheDir, "purchasedPicksPackages.json")
        try {
            val writer = BufferedWriter(FileWriter(file))
            writer.write(jsonString)
            writer.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    private fun savePurchasedPackagePicks() {
        val jsonString = JSONObjectCreator.createJson(purchasedPackagePicksMap)
        val file = File((getApplication<SportsLibraryApplication>()).cacheDir, "purchasedPicksFromPackages.json")
        try {
            val writer = BufferedWriter(FileWriter(file))
            writer.write(jsonString)
            writer.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    private fun getCurrentGameDate() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Backslashes are removed before parsing as month-day-two-digit-year at midnight
                // UTC, so "3-7-24" means month 3, day 7. A parse failure is swallowed and no
                // packages are pruned.
                val dateString = pickRepository.getCurrentGameDate().replace("\\", "")
                val formatter = DateTimeFormat.forPattern("M-d-yy").withZone(DateTimeZone.UTC)
                val gameDate = formatter.parseDateTime(dateString)
                removeExpiredPackages(gameDate)
            } catch (_: Exception) {}
        }
    }

    // Drops package purchases that ended before the given game date
    private fun removeExpiredPackages(gameDate: DateTime) {
        // Set when anything is removed, so the file is rewritten only on change.
        var dirty = false
        // The keys are copied to a list because the map is modified inside the loop.
        val keys = purchasedPickPackagesMap.keys.toList()
        keys.forEach { key ->
            val packages = purchasedPickPackagesMap[key]?.toMutableList()
            // Walking backwards keeps removeAt from shifting unvisited items: with size 3 the
            // indices visited are 2, 1, 0.
            for (i in (packages?.size ?: 0) - 1 downTo 0) {
                // isBefore is strict, so a package ending exactly at the game date is kept.
                if (packages!![i].endDate.isBefore(gameDate)) {
                    packages.removeAt(i)
                    dirty = true
                }
            }
            // A key whose packages have all expired is dropped. Once the map is empty, getPicks no
            // longer takes the package branch.
            if (packages?.isEmpty() == true) {
                purchasedPickPackagesMap.remove(key)
            } else {
                purchasedPickPackagesMap[key] = packages ?: emptyList()
            }
        }
        if (dirty) {
            savePurchasedPickPackages()
        }
    }

    private fun getPicksInActivePackages() {
        _uiState.update { it.copy(toutPicks = Resource.Loading()) }
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Results are merged into the existing map rather than replacing it, so cached
                // package picks remain.
                val picks = pickRepository.getPicksInActivePackages(
                    appId,
                    localStorage.userUID
                )
                picks.forEach {
                    purchasedPackagePicksMap[it.ToutPickID] = it
                }
                savePurchasedPackagePicks()
                // Tout picks are loaded only after package picks are stored, so
                // applyPurchasedPicks can see them.
                getToutPicks()
            } catch (e: Exception) {
                _uiState.update { it.copy(toutPicks = Resource.Error(e.message ?: "")) }
            }
        }
    }

    private fun getToutPicks() {
        _uiState.update { it.copy(toutPicks = Resource.Loading()) }
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // A game takes priority over a tout. With neither, picks is null and the state
                // ends as Success with an empty list.
                val picks: List<ToutPick>? = if (game != null) {
                    toutRepository.getToutPicksForGame(game.GameID, appId, 1)
                } else if (tout != null) {
                    // The all-sports app passes a null league to get picks from every league.
                    // Other apps restrict the request to the current league.
                    if (ApplicationUtils.isAllSportsApp()) {
                        toutRepository.getPicksForTout(tout!!.ToutID, appId, null)
                    } else {
                        toutRepository.getPicksForTout(tout!!.ToutID, appId, SportsLibraryApplication.getLeague().LeagueID)
                    }
                } else {
                    null
                }

                val checkedPicks = ArrayList<ToutPick>()
                // Example: with featuredPickId 42 only pick 42 survives, whatever its league.
                // Without it, leagueId 0 keeps every pick and leagueId 5 keeps only picks whose
                // LeagueID is 5.
                picks?.forEach { pick ->
                    if (featuredPickId != null) {
                        if (pick.ToutPickID == featuredPickId) {
                            checkedPicks.add(pick)
                        }
                    } else {
                        if (leagueId == 0 || leagueId == pick.LeagueID) {
                            checkedPicks.add(pick)
                        }
                    }
                }

                if (checkedPicks.isNotEmpty()) {
                    // uiState still holds the Loading set above unless another coroutine changed
                    // it, so this normally only marks the picks. They are published below.
                    applyPurchasedPicks(checkedPicks)

                    if (game != null) {
                        // Package availability is queried only when exactly one pick is shown for
                        // a game. Its result arrives separately in hasPackages.
                        if (checkedPicks.size == 1) {
                            getHasPickPackages(checkedPicks.first().ToutID)
                        }
                        // The game's league and team names overwrite the values returned with each
                        // pick.
                        checkedPicks.forEach { pick ->
                            pick.LeagueID = game.League_2
                            pick.AwayTeamName = game.AwayTeamName
                            pick.HomeTeamName = game.HomeTeamName
                        }
                    }
                }

                _uiState.update { it.copy(toutPicks = Resource.Success(checkedPicks)) }
            } catch (e: Exception) {
                _uiState.update { it.copy(toutPicks = Resource.Error(e.message ?: "")) }
            }
        }
    }

    /**
     * Mutates the given picks in place. The package map is applied second, so its UID and text win
     * when both maps hold the same ID. The list is republished only if uiState already shows
     * Success, which lets addPurchasedPick refresh the visible list without overriding a load in
     * progress.
     */
    private fun applyPurchasedPicks(toutPicks: List<ToutPick>) {
        toutPicks.forEach { toutPick ->
            purchasedPicksMap?.get(toutPick.ToutPickID)?.let {
                toutPick.IsPurchased = true
                toutPick.ToutPickUID = it.ToutPickUID
                toutPick.PickText = it.PickText
            }
            purchasedPackagePicksMap[toutPick.ToutPickID]?.let {
                toutPick.IsPurchased = true
                toutPick.ToutPickUID = it.ToutPickUID
                toutPick.PickText = it.PickText
            }
        }

        if (_uiState.value.toutPicks is Resource.Success<*>) {
            _uiState.update { it.copy(toutPicks = Resource.Success(toutPicks)) }
        }
    }

    /**
     * A failure leaves the previous hasPackages value untouched.
     */
    fun getHasPickPackages(toutId: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val hasPickPackages = pickRepository.getHasActivePickPackages(toutId, appId)
                _uiState.update { it.copy(hasPackages = hasPickPackages) }
            } catch (_: Exception) {}
        }
    }

    /**
     * Each call returns a new LiveData. It posts the server count, or null on failure, and the
     * stored credit count is updated only when the count is non-null.
     */
    fun getCredits(): LiveData<Int?> {
        val liveData = MutableLiveData<Int?>()
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val credits = pickRepository.getToutPickCredits(localStorage.userUID)
                if (credits != null) toutPickCredits = credits
                liveData.postValue(credits)
            } catch (e: Exception) {
                liveData.postValue(null)
            }
        }
        return liveData
    }

    /**
     * The LiveData starts as Loading. On success the pick is recorded as owned and the shown list
     * is re-marked before Success is posted.
     */
    fun activateFreePick(toutPickToActivate: ToutPick): LiveData<Resource<ToutPick>> {
        val liveData = MutableLiveData<Resource<ToutPick>>(Resource.Loading())
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val pick = pickRepository.activateFreePick(
                    appId,
                    localStorage.userUID,
                    toutPickToActivate.ToutPickID
                )
                addPurchasedPick(pick)
                liveData.postValue(Resource.Success(pick))
            } catch (e: Exception) {
                liveData.postValue(Resource.Error(e.message ?: ""))
            }
        }
        return liveData
    }

    /**
     * Records the pick, rewrites the purchased-picks file and re-marks whatever list uiState
     * currently holds. With no list, an empty one is used.
     */
    internal fun addPurchasedPick(toutPick: ToutPick) {
        purchasedPicksMap?.put(toutPick.ToutPickID, toutPick)
        savePurchasedPicks()
        val picturesList: List<ToutPick> = _uiState.value.toutPicks?.data ?: ArrayList()
        applyPurchasedPicks(picturesList)
    }

    fun purchasePickUsingCredits(toutPickToPurchase: ToutPick): LiveData<Resource<ToutPick>> {
        val liveData = MutableLiveData<Resource<ToutPick>>(Resource.Loading())
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val pick = pickRepository.purchasePickUsingCredits(
                    appId,
                    localStorage.userUID,
                    toutPickToPurchase.ToutPickID
                )
                addPurchasedPick(pick)
                // Refreshes the stored credit balance after spending. The returned LiveData is not
                // observed here.
                getCredits()
                liveData.postValue(Resource.Success(pick))
            } catch (e: Exception) {
                liveData.postValue(Resource.Error(e.message ?: ""))
            }
        }
        return liveData
    }

    /**
     * When sentBefore is true, the server may already have recorded this purchase. The user's
     * purchased picks are checked first, and the billing data is submitted only if the pick is not
     * found there.
     */
    fun completeTipPurchase(
        toutPickId: Int,
        purchase: Purchase,
        sentBefore: Boolean
    ): LiveData<Resource<ToutPick>> {
        val liveData = MutableLiveData<Resource<ToutPick>>(Resource.Loading())
        viewModelScope.launch(Dispatchers.IO) {
            try {
                if (sentBefore) {
                    val picks = pickRepository.getPurchasedPicks(
                        appId,
                        localStorage.userUID
                    )
                    val found = picks.firstOrNull { it.ToutPickID == toutPickId }
                    if (found != null) {
                        addPurchasedPick(found)
                        liveData.postValue(Resource.Success(found))
                        // Ends the coroutine so the purchase is not submitted a second time.
                        return@launch
                    }
                }
                // Sends the billing purchase's original JSON and signature together with the pick
                // ID.
                val pick = pickRepository.completeTipPurchase(
                    appId,
                    localStorage.userUID,
                    toutPickId,
                    purchase.originalJson,
                    purchase.signature,
                    "true"
                )
                addPurchasedPick(pick)
                liveData.postValue(Resource.Success(pick))
            } catch (e: Exception) {
                liveData.postValue(Resource.Error(e.message ?: ""))
            }
        }
        return liveData
    }
}
