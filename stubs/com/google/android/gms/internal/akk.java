package com.google.android.gms.internal;

import com.google.android.gms.ads.f;

/**
 * Stand-in for the ads SDK's internal ad holder: it keeps the ad size that the ad container
 * measures from.
 */
public class akk {
    private final f adSize;

    public akk(f adSize) {
        this.adSize = adSize;
    }

    /** The ad size. */
    public f b() {
        return adSize;
    }
}
