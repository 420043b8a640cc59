package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * Stand-in for the ads SDK's banner view: a plain, empty view. It fetches and shows no ad; a
 * loaded request is only logged.
 */
public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads the request. */
    public void a(d_2 request) {
        Log.i("Ads", "Ad request loaded: " + request);
    }

    /** Resumes the ad. */
    public void b() {
    }

    /** Pauses the ad. */
    public void c() {
    }

    /** Destroys the ad. */
    public void e() {
    }
}
