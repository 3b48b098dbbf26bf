/*
 * Hosts a native ad and a banner ad in two containers of the inflated layout.
 * displayGoogleNativeAd fills a NativeAdView and grows its container from zero height to the
 * view's measured height. The ad is registered with setNativeAd only after an uncancelled reveal,
 * or immediately when no width is known. Both banner requests go through loadBanner; only the
 * pre-game one reserves space up front. That reservation is shrunk to the loaded ad's size or
 * collapsed on failure. A lifecycle observer, registered while attached, clears everything through
 * destroyAds on resume once the user is premium.
 */
package dalvilin.sports.views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.findViewTreeLifecycleOwner
import com.amazon.admob_adapter.APSAdMobCustomBannerEvent
import com.amazon.device.ads.DTBAdUtil
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import kotlin.math.roundToInt
import dalvilin.sports.R
import dalvilin.sports.databinding.IncludeGoogleUnifiedNativeAdBinding
import dalvilin.sports.databinding.LayoutGameDetailsAdBinding
import dalvilin.sports.storage.LocalStorage
import dalvilin.sportslib.ads.ConsentManager

class GameDetailsAdView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {
  private companion object {
    /**
     * Caps the pre-game banner height in dp, used for both the reserved space and the inline
     * adaptive size.
     */
    const val kPreGameBannerMaxHeightDp = 50
  }

  private val binding = LayoutGameDetailsAdBinding.inflate(LayoutInflater.from(context), this, true)
  /**
   * Premium status is checked on every resume, so a premium state reached elsewhere removes the
   * ads when this screen returns.
   */
  private val lifecycleObserver = LifecycleEventObserver { _, event ->
    if (event == Lifecycle.Event.ON_RESUME && isPremium) {
      destroyAds()
    }
  }

  /**
   * Read from storage on each access rather than cached.
   */
  private val isPremium: Boolean get() = LocalStorage.from(context).isPremium()
  private var nativeAd: NativeAd? = null
  private var nativeAdReveal: ValueAnimator? = null
  private var bannerAdView: AdView? = null
  private var bannerAdLoaded = false
  /**
   * Nonzero only after requestPreGameBannerAd; it decides whether a failure collapses the space
   * and whether a loaded ad shrinks it.
   */
  private var reservedBannerHeightPx = 0

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    findViewTreeLifecycleOwner()?.lifecycle?.addObserver(lifecycleObserver)
  }

  override fun onDetachedFromWindow() {
    findViewTreeLifecycleOwner()?.lifecycle?.removeObserver(lifecycleObserver)
    super.onDetachedFromWindow()
  }
  
  fun displayGoogleNativeAd(googleNativeAd: NativeAd) {
    // Passing the ad already shown skips re-inflating and restarting the reveal.
    if (isPremium || nativeAd == googleNativeAd) {
      return
    }
    nativeAd = googleNativeAd
    // A cancelled reveal still receives onAnimationEnd, but its cancelled flag keeps it from
    // registering the old view.
    nativeAdReveal?.cancel()
    // The parent is passed only to supply layout params; the view is added after the container is
    // cleared.
    val contentView = LayoutInflater.from(context).inflate(R.layout.include_google_unified_native_ad, binding.nativeAdContainer, false) as NativeAdView
    binding.nativeAdContainer.removeAllViews()
    binding.nativeAdContainer.addView(contentView)
    val nativeAdBinding = IncludeGoogleUnifiedNativeAdBinding.bind(contentView)
  
    // Set the media view.
    googleNativeAd.mediaContent?.let { mediaContent ->
      nativeAdBinding.adMediaView.setMediaContent(mediaContent)
    }
    contentView.mediaView = nativeAdBinding.adMediaView
  
    // Set other ad assets.
    nativeAdBinding.tvAdHeadline.text = googleNativeAd.headline
    contentView.headlineView = nativeAdBinding.tvAdHeadline
  
    nativeAdBinding.tvAdBody.text = googleNativeAd.body
    contentView.bodyView = nativeAdBinding.tvAdBody
  
    nativeAdBinding.tvAdvertiser.text = googleNativeAd.advertiser
    contentView.advertiserView = nativeAdBinding.tvAdvertiser
  
    nativeAdBinding.tvAdPrice.text = googleNativeAd.price
    contentView.priceView = nativeAdBinding.tvAdPrice
    
    nativeAdBinding.btnCallToAction.text = googleNativeAd.callToAction
    contentView.callToActionView = nativeAdBinding.btnCallToAction
  
    // This method tells the Google Mobile Ads SDK that you have finished populating your
    // native ad view with this native ad.
    revealNativeAd(contentView) {
      // Registration waits for the reveal to finish; a cancelled reveal never registers.
      contentView.setNativeAd(googleNativeAd)
    }
  }

  private fun revealNativeAd(contentView: NativeAdView, onShown: () -> Unit) {
    // Falls back to this view's width before the container is laid out. If both are zero, the ad
    // is registered without animating.
    val containerWidth = if (binding.nativeAdContainer.width > 0) {
      binding.nativeAdContainer.width
    } else {
      width
    }
    if (containerWidth <= 0) {
      onShown()
      return
    }

    // Exact width with unspecified height yields the ad's natural height.
    contentView.measure(
      MeasureSpec.makeMeasureSpec(containerWidth, MeasureSpec.EXACTLY),
      MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
    val targetHeight = contentView.measuredHeight
    // The child is pinned at its final height while only the container grows from 0.
    contentView.layoutParams.height = targetHeight
    setHeight(binding.nativeAdContainer, 0)

    nativeAdReveal = ValueAnimator.ofInt(0, targetHeight).apply {
      duration = 300
      addUpdateListener {
        setHeight(binding.nativeAdContainer, it.animatedValue as Int)
      }
      addListener(object : AnimatorListenerAdapter() {
        private var cancelled = false

        override fun onAnimationCancel(animation: Animator) {
          cancelled = true
        }

        // Runs after a cancel too, so both heights always return to WRAP_CONTENT.
        override fun onAnimationEnd(animation: Animator) {
          contentView.layoutParams.height = LayoutParams.WRAP_CONTENT
          setHeight(binding.nativeAdContainer, LayoutParams.WRAP_CONTENT)
          if (!cancelled) onShown()
        }
      })
      start()
    }
  }

  fun requestPreGameBannerAd() {
    if (!canRequestBanner()) return
    // 50dp at density 2.75 is 137.5, rounded to 138px.
    reservedBannerHeightPx = (kPreGameBannerMaxHeightDp * resources.displayMetrics.density).roundToInt()
    setHeight(binding.bannerAdContainer, reservedBannerHeightPx)
    val adSize = AdSize.getInlineAdaptiveBannerAdSize(adWidthDp(), kPreGameBannerMaxHeightDp)
    loadBanner(adSize, R.string.pre_game_google_banner_ad_id)
  }

  fun requestGoogleAd() {
    if (!canRequestBanner()) return
    val adSize = AdSize.getLargeAnchoredAdaptiveBannerAdSize(context, adWidthDp())
    loadBanner(adSize, R.string.game_details_google_banner_ad_id)
  }

  private fun canRequestBanner(): Boolean {
    // A non-null bannerAdView blocks further requests until destroyAds, even if its load failed.
    return !isPremium && ConsentManager.canRequestAds && bannerAdView == null
  }

  private fun loadBanner(adSize: AdSize, adUnitId: Int) {
    bannerAdView = AdView(context).apply {
      this.adSize = adSize
      this.adUnitId = context.getString(adUnitId)
      adListener = object : AdListener() {
        override fun onAdLoaded() {
          // This flag keeps a later load failure from collapsing space that a successful ad
          // already uses.
          bannerAdLoaded = true
          fitReservedBannerSpace(this@apply)
        }

        override fun onAdFailedToLoad(error: LoadAdError) {
          // Only pre-game requests reserved space, so only they collapse it.
          if (!bannerAdLoaded && reservedBannerHeightPx > 0) {
            setHeight(binding.bannerAdContainer, 0)
          }
        }
      }
      binding.bannerAdContainer.removeAllViews()
      binding.bannerAdContainer.addView(this, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))

      // Both banner paths use the same Amazon id and a fixed 320x50 size, regardless of adSize.
      val bundle = DTBAdUtil.createAdMobBannerRequestBundle(context.getString(R.string.game_details_amazon_banner_ad_id), 320, 50)
      val request = AdRequest.Builder().addCustomEventExtrasBundle(APSAdMobCustomBannerEvent::class.java, bundle).build()
      loadAd(request)
    }
  }

  /**
   * Shrinks the reservation to the ad's height but never exceeds it. With 138px reserved, a 120px
   * ad gives 120 and a 200px ad stays at 138.
   */
  private fun fitReservedBannerSpace(adView: AdView) {
    if (reservedBannerHeightPx <= 0) return
    // An unknown size yields 0, which leaves the reservation unchanged.
    val adHeightPx = adView.adSize?.getHeightInPixels(context) ?: 0
    if (adHeightPx > 0) {
      setHeight(binding.bannerAdContainer, adHeightPx.coerceAtMost(reservedBannerHeightPx))
    }
  }

  private fun adWidthDp(): Int {
    val displayMetrics = resources.displayMetrics
    // Before layout, the screen width is used. 1080px at density 2.625 gives 411dp.
    val widthPx = if (width > 0) width else displayMetrics.widthPixels
    return (widthPx / displayMetrics.density).toInt()
  }

  private fun setHeight(container: FrameLayout, height: Int) {
    // Skipping unchanged heights avoids redundant layout passes, such as animation frames that
    // repeat a value.
    if (container.layoutParams.height == height) return
    container.layoutParams.height = height
    container.requestLayout()
  }

  /**
   * Resets every field, so canRequestBanner can pass again and even the same native ad can be
   * redisplayed.
   */
  fun destroyAds() {
    nativeAdReveal?.cancel()
    nativeAdReveal = null
    bannerAdView?.destroy()
    bannerAdView = null
    bannerAdLoaded = false
    reservedBannerHeightPx = 0
    nativeAd = null
    binding.bannerAdContainer.removeAllViews()
    binding.nativeAdContainer.removeAllViews()
    setHeight(binding.bannerAdContainer, LayoutParams.WRAP_CONTENT)
    setHeight(binding.nativeAdContainer, LayoutParams.WRAP_CONTENT)
  }
}
