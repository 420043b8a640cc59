/*
 * Tests the screen light. A broadcast to ScreeLightReceiver starts or stops ScreenLightService
 * according to its static running flag; the service opens ScreenLightActivity at full brightness
 * on a white background; and stopping the service finishes that activity. Without the
 * WRITE_SETTINGS grant, the activity first asks for it with code 123 and applies full brightness
 * once it resumes. The Before method clears the static flag and sets a device brightness, so each
 * test starts from the same state.
 */
package com.elnorix.dara.nightmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Process;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

public class ScreenLightTest extends AppHarness {

    @Before
    public void deviceBrightness() {
        ScreenLightService.setRunning(false);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
    }

    /**
     * Sends the broadcast, runs the looper to deliver it, and returns the service that was
     * started, or null if none was.
     */
    private String toggle() {
        app.sendBroadcast(new Intent(app, ScreeLightReceiver.class));
        idle();
        return nextStarted();
    }

    private static float brightness(Activity activity) {
        return activity.getWindow().getAttributes().screenBrightness;
    }

    @Test
    public void broadcastOpensAFullBrightScreenThatClosesWithTheService() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SETTINGS);
        assertEquals(ScreenLightService.class.getName(), toggle());
        ServiceController<ScreenLightService> service = Robolectric.buildService(ScreenLightService.class).create();
        // The activity is opened only when the service is created, so it is read after create.
        Intent opened = shadowOf(app).getNextStartedActivity();
        ActivityController<ScreenLightActivity> light = Robolectric.buildActivity(ScreenLightActivity.class, opened).setup();
        // Drops older queue entries, so the stop checks below see only new requests.
        forgetServices();
        // A screenBrightness of 1f is the window's maximum.
        assertEquals(1f, brightness(light.get()), 0f);
        assertEquals(Color.WHITE, ((ColorDrawable) light.get().findViewById(R.id.lightscreen).getBackground()).getColor());
        assertTrue(ScreenLightService.isRunning());

        // With the flag set, the broadcast stops the service instead, so nothing is started.
        assertNull(toggle());
        assertEquals(ScreenLightService.class.getName(), nextStopped());
        service.destroy();
        idle();
        // Destroying the service finishes the activity once the looper has run.
        assertTrue(light.get().isFinishing());

        light.pause().stop();
        // Stopping the activity is expected to request a stop of the service as well and to leave
        // the flag false.
        assertEquals(ScreenLightService.class.getName(), nextStopped());
        assertFalse(ScreenLightService.isRunning());
    }

    @Test
    public void withoutTheWriteSettingsGrantItIsAskedForFirst() {
        // Denies the WRITE_SETTINGS app operation, so the activity sees the grant as missing.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        ActivityController<ScreenLightActivity> controller = Robolectric.buildActivity(ScreenLightActivity.class).setup();
        ScreenLightActivity light = controller.get();
        ShadowActivity.IntentForResult request = shadowOf(light).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, request.intent.getAction());
        assertEquals(123, request.requestCode);
        // Brightness stays negative, which is the window default, until the grant screen returns.
        assertTrue(brightness(light) < 0);

        // Simulates leaving for the settings screen and coming back, with the result delivered
        // before resume, as Android orders them.
        controller.pause().stop().restart();
        forgetServices();
        shadowOf(light).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        controller.resume();
        // Even with a cancelled result, resume is expected to apply full brightness and start the
        // service.
        assertEquals(1f, brightness(light), 0f);
        assertTrue(ScreenLightService.isRunning());
        assertEquals(ScreenLightService.class.getName(), nextStarted());
    }
}
