/*
 * Finishes the bound ScreenLightActivity when a broadcast's action equals that activity's action
 * string.
 */
package com.elnorix.dara.nightmode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class ScreenCloseReceiver extends BroadcastReceiver {


    ScreenCloseReceiver(ScreenLightActivity activity) {
        this.activity = activity;
    }

    public final void onReceive(Context context, Intent intent) {


        if (intent.getAction().equals(activity.action))
            activity.finish();

        // Logs at error level on every broadcast, whether or not it matched.
        Log.e("action",activity.action);
    }


    private ScreenLightActivity activity;
}
