/*
 * Shows one native ad in the news ad row. Each asset's text or media is written into its view, and
 * that view is registered with the NativeAdView. setNativeAd is called last, after every asset
 * view is registered, so the ad view knows all of them when it takes the ad.
 */
package dalvilin.sports.adapter

import android.view.View
import com.google.android.gms.ads.nativead.NativeAd
import dalvilin.sports.databinding.ListItemNewsAdBinding
import dalvilin.sportslib.common.ui.adapters.base.BaseHeaderFooterAdapter

/**
 * A native ad row between news rows.
 */
class AdViewHolder(itemView: View) : BaseHeaderFooterAdapter.ViewHolder(itemView) {

    private val binding = ListItemNewsAdBinding.bind(itemView)

    fun bind(nativeAd: NativeAd) {
        val adBinding = binding.nativeAd
        val adView = adBinding.root
        adView.mediaView = adBinding.adMediaView
        // Media is set only when the ad has media content; otherwise the media view is left as it
        // is.
        nativeAd.mediaContent?.let { adBinding.adMediaView.setMediaContent(it) }

        adBinding.tvAdHeadline.text = nativeAd.headline
        adView.headlineView = adBinding.tvAdHeadline
        adBinding.tvAdBody.text = nativeAd.body
        adView.bodyView = adBinding.tvAdBody
        adBinding.tvAdvertiser.text = nativeAd.advertiser
        adView.advertiserView = adBinding.tvAdvertiser
        adBinding.tvAdPrice.text = nativeAd.price
        adView.priceView = adBinding.tvAdPrice
        adBinding.btnCallToAction.text = nativeAd.callToAction
        adView.callToActionView = adBinding.btnCallToAction

        adView.setNativeAd(nativeAd)
    }
}
