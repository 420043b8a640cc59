package com.google.ads.mediation;

import android.util.Log;

/**
 * Stand-in for the ads SDK's logger.
 */
public final class j {

    /** Logs an error. */
    public static void b(String message, Throwable error) {
        Log.e("Ads", message, error);
    }
}
