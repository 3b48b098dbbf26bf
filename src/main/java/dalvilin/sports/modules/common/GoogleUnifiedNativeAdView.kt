/*
 * Puts a Google native ad into this view's container. Constructing the view inflates the container
 * once. Each call to displayGoogleNativeAd reuses or inflates the ad view, fills its text fields
 * and registers them with the SDK, then makes the container visible.
 */
package dalvilin.sports.modules.common

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import dalvilin.sports.R
import dalvilin.sports.databinding.IncludeGoogleUnifiedNativeAdBinding
import dalvilin.sports.databinding.LayoutGameDetailsAdBinding

class GoogleUnifiedNativeAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * The layout is attached to this view at construction, so nativeAdContainer exists before any
     * display call.
     */
    private val binding: LayoutGameDetailsAdBinding =
        LayoutGameDetailsAdBinding.inflate(LayoutInflater.from(context), this, true)

    fun displayGoogleNativeAd(nativeAd: NativeAd) {
        // Reuse the ad view already in the container, or inflate a new one
        var nativeAdView = binding.nativeAdContainer.getChildAt(0) as? NativeAdView
        // The first call inflates a new ad view. Later calls reuse child 0 if it is a
        // NativeAdView. If child 0 is some other view, the safe cast gives null and a fresh ad
        // view is inflated.
        if (nativeAdView == null) {
            nativeAdView = LayoutInflater.from(context).inflate(
                R.layout.include_google_unified_native_ad,
                binding.nativeAdContainer,
                false
            ) as NativeAdView
        }
        // A freshly inflated view has no parent, because attachToRoot is false, so it replaces the
        // container's contents. A reused view is already in the container and is left in place.
        if (nativeAdView.parent == null) {
            binding.nativeAdContainer.removeAllViews()
            binding.nativeAdContainer.addView(nativeAdView)
        }

        // Bind the native ad to the ad view
        val googleAdViewBinding = IncludeGoogleUnifiedNativeAdBinding.bind(nativeAdView)
        nativeAdView.mediaView = googleAdViewBinding.adMediaView
        nativeAdView.setNativeAd(nativeAd)

        // Populate the ad view with the native ad data
        googleAdViewBinding.tvAdHeadline.text = nativeAd.headline
        nativeAdView.headlineView = googleAdViewBinding.tvAdHeadline
        googleAdViewBinding.tvAdBody.text = nativeAd.body
        nativeAdView.bodyView = googleAdViewBinding.tvAdBody
        googleAdViewBinding.tvAdvertiser.text = nativeAd.advertiser
        nativeAdView.advertiserView = googleAdViewBinding.tvAdvertiser
        googleAdViewBinding.tvAdPrice.text = nativeAd.price
        nativeAdView.priceView = googleAdViewBinding.tvAdPrice
        googleAdViewBinding.btnCallToAction.text = nativeAd.callToAction
        nativeAdView.callToActionView = googleAdViewBinding.btnCallToAction

        // The container is made visible only after every field has been bound.
        binding.nativeAdContainer.visibility = View.VISIBLE
    }
}
