package com.google.android.gms.internal;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ads SDK's initialiser: one instance, which takes the app id and contacts no
 * server.
 */
public final class akn {
    private static final akn instance = new akn();

    /** The one instance. */
    public static akn a() {
        return instance;
    }

    /** Initialises the SDK for the app id. */
    public void a(Context context, String appId) {
        Log.i("Ads", "Initialised with app id " + appId);
    }
}
