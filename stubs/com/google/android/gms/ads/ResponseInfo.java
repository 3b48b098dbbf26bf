// Stand-in for the Google Mobile Ads SDK, which the registry doesn't serve: ads never fill.
package com.google.android.gms.ads;

/** Describes a served ad; none is ever served, so no instance exists. */
public final class ResponseInfo {
    private ResponseInfo() {}
}
