// Stand-in for the Amazon APS (Amazon Publisher Services) SDK, which the registry doesn't serve: it registers nothing and bids on nothing.
package com.amazon.device.ads;

import android.content.Context;

public final class AdRegistration {
    private static final AdRegistration INSTANCE = new AdRegistration();

    private AdRegistration() {}

    public static AdRegistration getInstance(String appKey, Context context) {
        return INSTANCE;
    }
}
