// Stand-in for the Amazon APS AdMob adapter, which the registry doesn't serve: only named as the key for its request extras.
package com.amazon.admob_adapter;

public class APSAdMobCustomBannerEvent {
}
