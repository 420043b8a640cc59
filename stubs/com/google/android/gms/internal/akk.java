package com.google.android.gms.internal;

import com.google.android.gms.ads.AdSize;

/**
 * Stand-in for the ads SDK's internal ad holder: it keeps the ad size that the ad container
 * measures from.
 */
public class akk {
    private final AdSize adSize;

    public akk(AdSize adSize) {
        this.adSize = adSize;
    }

    /** The ad size. */
    public AdSize b() {
        return adSize;
    }
}
