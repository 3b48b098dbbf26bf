package dalvilin.sports.modules.news

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import com.google.android.gms.ads.nativead.NativeAd
import dalvilin.sports.modules.common.NativeAdWrapper
import dalvilin.sportsdata.data.NewsItem

/** News rows between two ads. */
private const val AD_INTERVAL = 5

/**
 * Row index of the news list: the news cell, and after every AD_INTERVAL rows an ad slot for
 * non-premium users. A slot shows its ad once loaded and asks for it otherwise.
 */
@Composable
fun List<NewsItem>.newsItemListEntry(
    index: Int,
    onClickItem: (item: NewsItem) -> Unit,
    isPremium: Boolean,
    adsItems: List<NativeAd>,
    onRequestAd: (position: Int) -> Unit
) {
    val item = this[index]
    Column {
        NewsItemCell(item) { onClickItem(item) }
        HorizontalDivider()
        if (!isPremium && (index + 1) % AD_INTERVAL == 0) {
            val slot = (index + 1) / AD_INTERVAL - 1
            val ad = adsItems.getOrNull(slot)
            if (ad != null) {
                NativeAdWrapper(ad)
                HorizontalDivider()
            } else {
                LaunchedEffect(slot, adsItems.size) { onRequestAd(slot) }
            }
        }
    }
}
