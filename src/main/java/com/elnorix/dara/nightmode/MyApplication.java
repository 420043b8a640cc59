package com.elnorix.dara.nightmode;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        // The app ID from resources is handed to the ads SDK once, at process start.
        String appId = getString(R.string.admob_app_id);
        MobileAds.initialize(this, appId);
    }
}
