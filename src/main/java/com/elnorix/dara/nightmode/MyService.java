/*
 * Dims the screen with a full-screen translucent overlay window tinted with the saved background
 * colour, and posts a persistent notification with two buttons. onCreate reads the preferences,
 * builds the window parameters, inflates the overlay layout, adds it to the WindowManager and then
 * posts the notification. onDestroy removes the view again. The static running flag is set at the
 * end of onCreate and cleared in onDestroy, and MainActivity reads it. Preferences are read only
 * in onCreate, so new settings take effect by stopping and starting the service.
 */
package com.elnorix.dara.nightmode;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.graphics.ColorUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RemoteViews;

public class MyService extends Service {

    private WindowManager windowManager;
    private LinearLayout overlayLayout;
    private View overlayView;
    private WindowManager.LayoutParams overlayParams;
    /**
     * Static, so it can be read without a reference to the service, and it reflects the last
     * create or destroy.
     */
    private static boolean isRunning = false;
    private SharedPreferences prefs;

    public static boolean isRunning() {
        return isRunning;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Not touchable and not focusable, so touches and key input go to the apps beneath while
        // the overlay covers the whole screen.
        overlayParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, // Width
                WindowManager.LayoutParams.MATCH_PARENT, // Height
                WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY, // Type of window
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);

        /**
         * adjust the brightness level
         */
        int brightness = prefs.getInt("screen_brightness", 50);
        // Brightness is a percentage turned into window alpha: 50 gives 0.5, 80 gives 0.2, and 100
        // gives 0, a fully see-through overlay. The 100.0 keeps the division in floating point;
        // with integer division every value below 100 would become 0.
        float level = (float) ((100 - brightness) / 100.0);
        overlayParams.alpha = level;
        /**
         * turn on night mode by default
         */
        boolean nightModeOn = prefs.getBoolean("nightmode_on", true);
        // buttonBrightness exists from FROYO on; with night mode on it asks for the button
        // backlight to be off, and otherwise it leaves that to the system.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            if (nightModeOn) {
                overlayParams.buttonBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_OFF;
            } else {
                overlayParams.buttonBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
            }
        }

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the WindowManager, not a view tree, becomes its host.
        overlayView = layoutInflater.inflate(R.layout.overlay, null);

        /**
         * what color to set the laylout's background to.
         */
        overlayLayout = (LinearLayout) overlayView.findViewById(R.id.overlay);

        // If addView throws, the error is logged and the service still posts its notification and
        // marks itself running.
        try {
            // Same colour rule as MainActivity's background: the saved colour with its alpha
            // replaced by the intensity, so black at intensity 128 becomes 0x80000000.
            int bgColor = ColorUtils.setAlphaComponent(prefs.getInt("bg_color", Color.BLACK), prefs.getInt("color_intensity", 255));
            if(overlayLayout != null)
                overlayLayout.setBackgroundColor(Color.parseColor(String.format("#%08x", bgColor)));

            /**
             * Add the view to the WindowManager to show the overlay
             */

            windowManager.addView(overlayView, overlayParams);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        boolean showNotification = prefs.getBoolean("show_notification", true);

        if (showNotification) {
            try {
                // get the NotificationManager
                NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                // The custom RemoteViews layout supplies the visible content, and contentIntent
                // opens MainActivity when the notification is tapped.
                Notification notification = new Notification(R.drawable.logo, null,
                        System.currentTimeMillis());

                // assign the layout to the RemoteViews
                RemoteViews contentView = new RemoteViews(getPackageName(),
                        R.layout.mynotification);

                // create the intent
                Intent notIntent = new Intent(this, MainActivity.class);
                PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                        notIntent, 0);

                // assign intent to open master activity
                notification.contentView = contentView;
                notification.contentIntent = contentIntent;

                // keep the notification from being cleared
                notification.flags |= Notification.FLAG_NO_CLEAR;

                // Bind onclick listeners for imageviews
                contentView.setOnClickPendingIntent(
                        R.id.closeOnFlash, PendingIntent.getBroadcast(this, 0,
                                new Intent(this, FlashReceiver.class), 0));

                // Both broadcasts use request code 0 but target different receivers, so the system
                // keeps them as two distinct PendingIntents.
                contentView.setOnClickPendingIntent(
                        R.id.closeNightMode, PendingIntent.getBroadcast(this, 0,
                                new Intent(this, NightModeReceiver.class), 0));

                // send the notification
                nm.notify(122, notification);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Also set when notifications are turned off or posting one failed.
        isRunning = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, which rebuilds
        // the overlay from preferences.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // removeView errors are ignored, so the running flag is still cleared even when the view
        // was never added.
        if (windowManager != null && overlayView != null) {
            try {
                windowManager.removeView(overlayView);

            } catch (Exception e) {
            }
        }
        stopForeground(true);
        isRunning = false;

        super.onDestroy();
    }
}
