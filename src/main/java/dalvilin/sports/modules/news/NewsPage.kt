/*
 * Composable that shows news for a league, or for one team in it, from a Hilt-provided view model.
 * It picks one of four views: a spinner, an error message, an empty notice or a scrollable list.
 * On each recomposition it compares the requested ids with those stored in the view model. On a
 * change it stores the new ids before calling resetNews. The list's refresh, paging, ad and click
 * callbacks all route back into the view model.
 */
package dalvilin.sports.modules.news

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import dalvilin.sportslib.utils.UIUtils

/**
 * Ads are offered only while fewer than this many news items are loaded; at 200 or more, showAds
 * turns false.
 */
private const val MAX_ITEM_COUNT = 200

@Composable
fun NewsPage(
    leagueId: Int,
    teamId: Int? = null,
    viewModel: NewsPageViewModel = hiltViewModel()
) {
    // Reload the news when the page is shown for a different league or team
    if (leagueId != viewModel.leagueId || teamId != viewModel.teamId) {
        // Ids are saved first so that the next recomposition sees matching ids and does not reset
        // again.
        viewModel.leagueId = leagueId
        viewModel.teamId = teamId
        viewModel.resetNews()
    }
    val context = LocalContext.current
    val uiState = viewModel.uiState
    // Branch order matters: loading wins over error, so a state with both set shows only the
    // spinner, and items are checked only when neither is set.
    when {
        uiState.loading -> {
            Box(modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(modifier = Modifier.size(24.dp))
            }
        }
        uiState.error != null -> {
            Box(modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(), contentAlignment = Alignment.Center) {
                Text("Failed to load data", color = MaterialTheme.colorScheme.onSecondaryContainer, fontSize = 14.sp)
            }
        }
        else -> {
            if (uiState.items.isEmpty()) {
                Text("no news available", modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 48.dp),
                    color = MaterialTheme.colorScheme.onSecondaryContainer,
                    fontSize = 16.sp,
                    textAlign = TextAlign.Center)
            } else {
                NewsItemList(
                    newsItems = uiState.items,
                    adsItems = viewModel.adsItems,
                    isRefreshing = viewModel.isRefreshing,
                    onRefresh = { viewModel.refreshNews() },
                    canLoadMore = viewModel.canLoadMore,
                    showAds = teamId == null && uiState.items.size < MAX_ITEM_COUNT,
                    isPremium = viewModel.isPremium,
                    onRequestAd = { index -> viewModel.loadNewAdFor(index) },
                    onLoadMore = { viewModel.loadMoreNewsItems() },
                    onClickItem = { newsItem ->
                        UIUtils.sendLinkToCustomTabs(context, viewModel.getNewsItemUrl(newsItem, UIUtils.isMaterialDarkTheme(context)))
                    }
                )
            }
        }
    }
}
