/*
 * Hosts a Google native ad in Compose: one GoogleUnifiedNativeAdView is kept per ad, shown through
 * AndroidView, and given the ad again on updates.
 */
package dalvilin.sports.modules.common

import androidx.compose.foundation.layout.heightIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.google.android.gms.ads.nativead.NativeAd

@Composable
fun NativeAdWrapper(ad: NativeAd) {
    val context = LocalContext.current
    // Keyed on ad, so a new NativeAd instance builds a new view while recomposing with the same ad
    // reuses it.
    val view = remember(ad) {
        GoogleUnifiedNativeAdView(context).apply {
            displayGoogleNativeAd(ad)
        }
    }

    // Height stays between 24 and 120 dp; update binds the ad again after factory hands back the
    // remembered view.
    AndroidView(
        modifier = Modifier.heightIn(min = 24.dp, max = 120.dp),
        factory = { view },
        update = { it.displayGoogleNativeAd(ad) }
    )
}
