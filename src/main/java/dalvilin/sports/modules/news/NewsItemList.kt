/*
 * Renders a paged, pull-to-refreshable news feed in Jetpack Compose, plus the row used for each
 * story. NewsItemList hands every index to the newsItemListEntry extension, together with the ads
 * list and the ad-request callback, so that entry decides what to draw at each position. It also
 * appends a loading footer whose appearance asks the caller for the next page. NewsItemCell picks
 * a thumbnail from the item's URL, a player picture or a bundled source icon, then shows the
 * source name with a relative age and the title. Refresh and paging state stay with the caller;
 * these composables only report events through their callbacks.
 */
package dalvilin.sports.modules.news

import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bumptech.glide.integration.compose.GlideImage
import com.google.android.gms.ads.nativead.NativeAd
import dalvilin.sports.R
import dalvilin.sports.theme.LocalAppResources
import dalvilin.sportsdata.data.NewsItem
import dalvilin.sportsdata.utilities.Functions
import kotlin.math.floor

/**
 * Source IDs that get a bundled icon when an item has no thumbnail, and a distinct colour in the
 * header line.
 */
private const val SOURCE_ID_DOBER = 49
private const val SOURCE_ID_GMS = 50

@Composable
fun NewsItemList(
    newsItems: List<NewsItem>,
    adsItems: List<NativeAd>,
    isRefreshing: Boolean,
    onRefresh: () -> Unit,
    canLoadMore: Boolean,
    showAds: Boolean,
    isPremium: Boolean,
    onRequestAd: (position: Int) -> Unit,
    onLoadMore: () -> Unit,
    onClickItem: (item: NewsItem) -> Unit
) {
    val pullToRefreshState = rememberPullToRefreshState()

    PullToRefreshBox(
        isRefreshing = isRefreshing,
        onRefresh = onRefresh,
        modifier = Modifier.fillMaxSize(),
        state = pullToRefreshState
    ) {
        LazyColumn(
            modifier = Modifier.fillMaxWidth()
        ) {
            // Only the index is used here, since newsItemListEntry reads the item from the list
            // itself. Ads count as off when the user is premium or showAds is false, so either
            // flag alone suppresses them.
            itemsIndexed(newsItems) { index, _ ->
                newsItems.newsItemListEntry(
                    index = index,
                    onClickItem = onClickItem,
                    isPremium = isPremium || !showAds,
                    adsItems = adsItems,
                    onRequestAd = onRequestAd
                )
            }

            if (canLoadMore) {
                // The footer exists only while canLoadMore is true. LaunchedEffect keyed on a
                // constant runs once each time this item enters composition. Scrolling it off and
                // back on, or the caller toggling canLoadMore, therefore fires onLoadMore again,
                // and repeat calls can arrive while a page is still loading.
                item {
                    // Reaching the footer triggers loading of the next page
                    LaunchedEffect(true) {
                        onLoadMore()
                    }

                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(4.dp),
                        contentAlignment = Alignment.Center
                    ) {

                        Row(verticalAlignment = Alignment.CenterVertically) {

                            Text(
                                modifier = Modifier.padding(end = 4.dp),
                                text = stringResource(R.string.loading),
                                color = MaterialTheme.colorScheme.onPrimaryContainer,
                                fontSize = 14.sp,
                            )

                            Box(contentAlignment = Alignment.TopStart) {
                                CircularProgressIndicator(
                                    modifier = Modifier
                                        .width(24.dp)
                                        .height(24.dp)
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Clicking anywhere in the padded row calls onClick; the row holds a 96x72 dp thumbnail, an icon
 * or nothing, followed by the header and title column.
 */
@Composable
fun NewsItemCell(item: NewsItem, onClick: () -> Unit) {

    val context = LocalContext.current

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .padding(6.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {

        // Preference order is the item's own URL, then a player picture resolved through
        // Functions.getPlayerURL, and otherwise no URL at all.
        val thumbnailUrl = if (item.thumbnailUrl != null) {
            item.thumbnailUrl
        } else if (item.PlayerID != null) {
            Functions.getPlayerURL(context, item.playerId, true)
        } else {
            null
        }

        if (thumbnailUrl != null) {
            GlideImage(
                model = thumbnailUrl,
                modifier = Modifier
                    .width(96.dp)
                    .height(72.dp),
                contentDescription = null,
                contentScale = ContentScale.Crop,
            )
        } else {
            // With no URL, only the two known sources get an icon. Any other source leaves the
            // image slot empty, so the text column starts at the row's padded edge.
            val sourcePictureRes = when (item.SourceID) {
                SOURCE_ID_DOBER -> R.drawable.ic_news_source_dober
                SOURCE_ID_GMS -> R.drawable.ic_news_source_gms
                else -> null
            }

            if (sourcePictureRes != null) {
                Image(
                    painter = painterResource(sourcePictureRes),
                    contentDescription = null
                )
            }
        }

        Column(
            modifier = Modifier.padding(start = 10.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Elapsed time is measured when the cell composes and stays fixed until it recomposes.
            // A pubDate ahead of the device clock gives a negative value, which falls into the
            // minutes branch.
            val seconds =
                ((System.currentTimeMillis() - item.pubDate.millis) / 1000).toDouble()

            // Picks the largest unit still under its next threshold and floors it. For example,
            // 5400 s is 1.5 h, floored to 1, giving the singular hour string; 59 s floors to 0
            // minutes and uses the plural form.
            val prettyTimeStr = if (seconds < 60 * 60) {

                val val1 = floor(seconds / 60).toInt()

                if (val1 == 1) {
                    "$val1 ${context.getString(R.string.time_minute_ago)}"
                } else {
                    "$val1 ${context.getString(R.string.time_minutes_ago)}"
                }

            } else if (seconds < 60 * 60 * 24) {

                val val1 = floor(seconds / 60 / 60).toInt()

                if (val1 == 1) {
                    "$val1 ${context.getString(R.string.time_hour_ago)}"
                } else {
                    "$val1 ${context.getString(R.string.time_hours_ago)}"
                }

            } else {

                val val1 = floor(seconds / 60 / 60 / 24).toInt()

                if (val1 == 1) {
                    "$val1 ${context.getString(R.string.time_day_ago)}"
                } else {
                    "$val1 ${context.getString(R.string.time_days_ago)}"
                }
            }

            // The header reads as source name, a bar, then the relative age. The two known sources
            // use the app's blue text colour from LocalAppResources, and all others use the theme
            // colour.
            Text(
                text = String.format("%s | %s", item.sourceName, prettyTimeStr),
                color = if (item.SourceID == SOURCE_ID_DOBER || item.SourceID == SOURCE_ID_GMS) {
                    LocalAppResources.current.blueTextColor
                } else {
                    MaterialTheme.colorScheme.onPrimaryContainer
                },
                fontSize = 14.sp,
            )

            Text(
                modifier = Modifier.padding(top = 6.dp),
                text = item.title,
                color = MaterialTheme.colorScheme.onPrimaryContainer,
                fontSize = 17.sp,
            )
        }
    }
}
