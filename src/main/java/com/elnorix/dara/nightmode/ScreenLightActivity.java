/*
 * Shows a full-screen page filled with a color from the default shared preferences and raises it
 * to full brightness. On creation it checks for write-settings access. If the system settings
 * screen must be shown, it waits for that screen's result; otherwise it applies brightness at
 * once. Applying brightness marks ScreenLightService as running and starts it, and onStop clears
 * the flag and stops the service. ScreenCloseReceiver, registered in onResume, finishes the page
 * when the service broadcasts the shared action on destroy.
 */
package com.elnorix.dara.nightmode;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public class ScreenLightActivity extends AppCompatActivity {


    private ContentResolver resolver;
    private Window window;
    private BroadcastReceiver receiver;
    private int brightness;
    private RelativeLayout layout;
    /**
     * Request code for the write-settings screen, checked in onActivityResult.
     */
    private int requestCode = 123;
    /**
     * Must equal the action ScreenLightService broadcasts on destroy; ScreenCloseReceiver compares
     * incoming actions to this field.
     */
    String action = "ScreenLightAction";

    /**
     * On success the running flag is set and the service started, as onStop stops it while the
     * write-settings screen is open; any failure is swallowed and leaves both unchanged.
     */
    private void forceFullBrightness() {
        try {
            // Switches the system setting to manual mode before the current level is read.
            android.provider.Settings.System.putInt(resolver,
                    Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            brightness = android.provider.Settings.System.getInt(resolver,
                    android.provider.Settings.System.SCREEN_BRIGHTNESS);

            // Writes back the value just read, so the system level stays as it was.
            android.provider.Settings.System.putInt(
                    resolver,
                    android.provider.Settings.System.SCREEN_BRIGHTNESS,
                    brightness);

            WindowManager.LayoutParams lp = window.getAttributes();
            // Full brightness affects only this window, not the system setting.
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
            window.setAttributes(lp);
            ScreenLightService.setRunning(true);
            startService(new Intent(ScreenLightActivity.this, ScreenLightService.class));
        } catch (Exception e) {
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == this.requestCode) {
            // Brightness is applied only for RESULT_CANCELED.
            if (resultCode == RESULT_CANCELED) {
                forceFullBrightness();
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once here, then registered in onResume and unregistered in onStop.
        receiver = new ScreenCloseReceiver(this);
        window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_screen_light);
        layout = (RelativeLayout) findViewById(R.id.lightscreen);
        resolver = getContentResolver();

        // result is true only on API 23 or later and when the checkSelfPermission check is not
        // PERMISSION_GRANTED.
        boolean result = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        result &= ContextCompat.checkSelfPermission(
                this, Manifest.permission.WRITE_SETTINGS) != PackageManager.PERMISSION_GRANTED;

        if (result) {
            // Even when the permission check reports not granted, a true canWrite applies
            // brightness directly without opening the settings screen.
            if (!Settings.System.canWrite(getApplicationContext())) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                        Uri.parse("package:" + getPackageName()));
                // Brightness then waits for onActivityResult with this request code.
                startActivityForResult(intent, requestCode);
            } else
                forceFullBrightness();
        } else {
            forceFullBrightness();
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        registerReceiver(receiver, new IntentFilter(action));
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing key gives -1, all bits set, which becomes "ffffffff", opaque white.
        int color = sharedPref.getInt("screenlight_color", -1);


        // A stored ARGB int such as 0xFF112233 becomes "#ff112233" for parseColor.
        layout.setBackgroundColor(Color.parseColor("#" + Integer.toHexString(color)));

    }


    @Override
    public void onStop() {
        super.onStop();

        if (receiver != null)
            unregisterReceiver(receiver);

        // With the flag cleared, the next ScreeLightReceiver broadcast takes its restart branch.
        ScreenLightService.setRunning(false);
        stopService(new Intent(ScreenLightActivity.this, ScreenLightService.class));


    }


}
