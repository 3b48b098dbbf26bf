/*
 * Provides two reusable lazy-list item lambdas for the standings list: a full-width banner ad on
 * the app's native-ad background, and a 20 dp spacer. Each is created once in the object, so every
 * list that passes them reuses the same lambda instance.
 */
package dalvilin.sports.modules.dashboard.standings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import dalvilin.sports.R
import dalvilin.sports.theme.LocalAppResources
import dalvilin.sportslib.ads.ConsentManager

// Named apart from the ComposableSingletons$StandingsListKt class the Compose compiler generates.
object StandingsListSingletons {
    /**
     * The ad unit ID is read here because stringResource needs the composition, which the factory
     * lambda does not provide. The 50 dp height matches the AdSize.BANNER height.
     */
    internal val bannerAdItem: @Composable LazyItemScope.() -> Unit = {
        val adUnitId = stringResource(R.string.standings_page_google_banner_ad_id)
        val modifier =
            Modifier
                .fillMaxWidth()
                .background(LocalAppResources.current.nativeAdBgColor)
                .height(50.dp)
        AndroidView(
            factory = { context ->
                val it = AdView(context)
                it.setAdSize(AdSize.BANNER)
                it.setAdUnitId(adUnitId)
                if (ConsentManager.canRequestAds) {
                    // The factory runs once, when the view is created, so this request happens
                    // only if consent is already granted. Otherwise the update block loads the ad
                    // later.
                    val adRequest = AdRequest.Builder().build()
                    it.loadAd(adRequest)
                }
                it
            },
            modifier = modifier,
            // Loads the ad once consent allows it, if nothing has been loaded yet
            update = { view: AdView ->
                if (ConsentManager.canRequestAds && view.responseInfo == null) {
                    // responseInfo is null until an ad has loaded.
                    val adRequest = AdRequest.Builder().build()
                    view.loadAd(adRequest)
                }
            }
        )
    }

    internal val gapItem: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(20.dp))
    }
}
