// Stand-in for the Amazon APS (Amazon Publisher Services) SDK, which the registry doesn't serve: it registers nothing and bids on nothing.
package com.amazon.device.ads;

import android.os.Bundle;

public final class DTBAdUtil {
    private DTBAdUtil() {}

    /** The extras that an AdMob request hands to the APS banner adapter for the given slot. */
    public static Bundle createAdMobBannerRequestBundle(String slotUuid, int width, int height) {
        Bundle bundle = new Bundle();
        bundle.putString("slotUuid", slotUuid);
        bundle.putInt("width", width);
        bundle.putInt("height", height);
        return bundle;
    }
}
