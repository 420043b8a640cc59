package com.elnorix.dara.nightmode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NightModeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, MyService.class);
        // Toggles the overlay. Stopping first forces a fresh service, so its onCreate adds the
        // overlay again.
        if (MyService.isRunning())
            context.stopService(service);
        else {
            context.stopService(service);
            context.startService(service);
        }
    }
}
