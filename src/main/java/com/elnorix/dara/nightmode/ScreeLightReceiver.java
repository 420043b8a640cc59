/*
 * Toggles ScreenLightService on each broadcast: stops it when its static running flag is set,
 * otherwise stops and then starts it.
 */
package com.elnorix.dara.nightmode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ScreeLightReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {


        Intent i = new Intent(context, ScreenLightService.class);

        if (ScreenLightService.isRunning()) {
            context.stopService(i);
        } else {
            // The flag can be false while an instance is still alive, so stopping first lets
            // onCreate run again.
            context.stopService(i);
            context.startService(i);
        }


    }
}
