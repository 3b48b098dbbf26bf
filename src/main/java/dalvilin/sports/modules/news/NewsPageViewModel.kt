package dalvilin.sports.modules.news

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import dalvilin.sports.R
import dalvilin.sports.storage.LocalStorage
import dalvilin.sportsdata.data.NewsItem
import dalvilin.sportslib.ads.ConsentManager
import dalvilin.sportslib.repositories.LeagueRepository

data class NewsUiState(
    val loading: Boolean = true,
    val error: String? = null,
    val items: List<NewsItem> = listOf()
)

/**
 * News of a league, or of one team of it, newest first, a page at a time; with native ads for
 * users without the premium purchase.
 */
@HiltViewModel
class NewsPageViewModel @Inject constructor(
    private val application: Application,
    private val localStorage: LocalStorage,
    private val leagueRepository: LeagueRepository
) : ViewModel() {

    companion object {
        private const val kPageSize = 20
        // News sources whose pages are the app's own and follow its theme.
        private val kOwnSources = setOf(49, 50)
    }

    /** -1 until the page sets it, so the first composition always loads. */
    var leagueId = -1
    var teamId: Int? = null

    var uiState by mutableStateOf(NewsUiState())
        private set

    var isRefreshing by mutableStateOf(false)
        private set

    var canLoadMore by mutableStateOf(false)
        private set

    var adsItems by mutableStateOf<List<NativeAd>>(listOf())
        private set

    val isPremium: Boolean get() = localStorage.isPremium()

    private var request = 0
    private var isLoadingMore = false
    private var isLoadingAd = false

    fun resetNews() {
        uiState = NewsUiState(loading = true)
        canLoadMore = false
        loadPage(before = null, append = false)
    }

    fun refreshNews() {
        isRefreshing = true
        loadPage(before = null, append = false)
    }

    fun loadMoreNewsItems() {
        val last = uiState.items.lastOrNull() ?: return
        if (isLoadingMore || !canLoadMore) return
        isLoadingMore = true
        loadPage(before = last.NewsItemID, append = true)
    }

    private fun loadPage(before: Long?, append: Boolean) {
        val number = ++request
        val leagueIds = if (leagueId > 0) leagueId.toString() else ""
        val team = teamId
        viewModelScope.launch {
            try {
                val page = withContext(Dispatchers.IO) {
                    leagueRepository.getLeagueNews(leagueIds, before, null, kPageSize)
                }
                if (number != request) return@launch
                // Team news is the league's news about that team.
                val items = if (team != null) page.filter { it.TeamID == team } else page
                uiState = NewsUiState(loading = false, items = if (append) uiState.items + items else items)
                canLoadMore = page.size >= kPageSize
            } catch (e: Exception) {
                if (number != request) return@launch
                if (append) {
                    canLoadMore = false
                } else {
                    uiState = NewsUiState(loading = false, error = e.message ?: "Unknown error")
                }
            } finally {
                if (number == request) {
                    isRefreshing = false
                    isLoadingMore = false
                }
            }
        }
    }

    /**
     * Asks for the native ad of ad slot index. Ads load one after another, so a slot is filled
     * only once the slots before it have their ads.
     */
    fun loadNewAdFor(index: Int) {
        if (isPremium || !ConsentManager.canRequestAds || isLoadingAd || index != adsItems.size) return
        isLoadingAd = true
        AdLoader.Builder(application, application.getString(R.string.news_native_ad_id))
            .forNativeAd { ad ->
                isLoadingAd = false
                adsItems = adsItems + ad
            }
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(error: LoadAdError) {
                    isLoadingAd = false
                }
            })
            .build()
            .loadAd(AdRequest.Builder().build())
    }

    override fun onCleared() {
        adsItems.forEach { it.destroy() }
        super.onCleared()
    }

    /** The item's link; the app's own news pages get the current theme. */
    fun getNewsItemUrl(item: NewsItem, isDarkTheme: Boolean): String {
        val link = item.link ?: ""
        if (item.SourceID !in kOwnSources) return link
        return link + (if (link.contains("?")) "&" else "?") + "theme=" + (if (isDarkTheme) "dark" else "light")
    }
}
