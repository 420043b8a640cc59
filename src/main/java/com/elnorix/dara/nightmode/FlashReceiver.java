/*
 * Toggles the torch. When FlashService's flag is on it stops the service; otherwise it stops and
 * restarts it, so onCreate, which lights the torch, runs afresh.
 */
package com.elnorix.dara.nightmode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class FlashReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, FlashService.class);
        if(FlashService.isFlashOn)
            context.stopService(service);
        else{
            context.stopService(service);
            context.startService(service);
        }
    }

}
