// Stand-in for the Google Mobile Ads SDK, which the registry doesn't serve: ads never fill.
package com.google.android.gms.ads.nativead;

/** No native ad is ever served, so no instance exists. */
public abstract class NativeAd {
    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getAdvertiser();

    public abstract String getPrice();

    public abstract String getCallToAction();

    public abstract MediaContent getMediaContent();

    public abstract void destroy();

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
