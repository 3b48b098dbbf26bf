// Stand-in for the Google Mobile Ads SDK, which the registry doesn't serve: ads never fill.
package com.google.android.gms.ads.nativead;

/** The image or video of a native ad. */
public interface MediaContent {
}
