// Stand-in for the Google Mobile Ads SDK, which the registry doesn't serve: ads never fill.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {}

    public void onAdFailedToLoad(LoadAdError error) {}
}
