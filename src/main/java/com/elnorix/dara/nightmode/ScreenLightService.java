/*
 * Service with a static running flag that other classes read and set. Creating the service while
 * the flag is clear sets the flag and opens ScreenLightActivity in a new task. Destroying it
 * clears the flag and broadcasts the close action.
 */
package com.elnorix.dara.nightmode;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ScreenLightService extends Service {
    private static boolean running = false;
    private String actionName = "ScreenLightAction";

    public static void setRunning(boolean running) {
        ScreenLightService.running = running;
    }

    public static boolean isRunning() {
        return running;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // When ScreenLightActivity set the flag before starting this service, no second activity
        // is launched.
        if (!running) {
            running = true;
            try {
                Intent screenIntent = new Intent(ScreenLightService.this, ScreenLightActivity.class);
                // NEW_TASK is needed to start an activity from a non-activity context.
                screenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(screenIntent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        return START_STICKY;
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {

        running = false;
        // The action must match ScreenLightActivity.action for its receiver to finish the page.
        Intent closeScreen = new Intent();
        closeScreen.setAction(actionName);
        sendBroadcast(closeScreen);
        super.onDestroy();
    }
}
