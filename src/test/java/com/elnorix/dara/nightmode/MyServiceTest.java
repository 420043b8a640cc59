/*
 * Tests MyService on its own. Once created, it adds a system overlay window tinted from the
 * settings and posts the ongoing notification 122 with two controls; once destroyed, it removes
 * the window and clears its running flag. The second test writes the default SharedPreferences
 * before creating the service and checks the result right after creation. The last test clicks the
 * night-mode control twice to check that it stops a running service and starts a stopped one.
 */
package com.elnorix.dara.nightmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

public class MyServiceTest extends AppHarness {

    private static WindowManager.LayoutParams params(View overlay) {
        return (WindowManager.LayoutParams) overlay.getLayoutParams();
    }

    @Test
    public void dimsTheScreenAndPostsTheNotificationUntilDestroyed() {
        ServiceController<MyService> service = Robolectric.buildService(MyService.class).create();
        View overlay = overlay();
        // Defaults: alpha 0.5, key backlights off with buttonBrightness 0, and an opaque black
        // tint.
        assertEquals(WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY, params(overlay).type);
        assertEquals(0.5f, params(overlay).alpha, 0.001f);
        assertEquals(0f, params(overlay).buttonBrightness, 0f);
        assertEquals(Color.BLACK, ((ColorDrawable) overlay.findViewById(R.id.overlay).getBackground()).getColor());
        assertTrue(MyService.isRunning());
        // FLAG_NO_CLEAR keeps the notification from being cleared while the overlay is running.
        assertTrue((shadowOf(notifications()).getNotification(122).flags & Notification.FLAG_NO_CLEAR) != 0);
        assertNotNull(notificationControls().findViewById(R.id.closeOnFlash));
        assertNotNull(notificationControls().findViewById(R.id.closeNightMode));

        service.destroy();
        assertNull(overlay());
        assertFalse(MyService.isRunning());
    }

    @Test
    public void keyBacklightsAndNotificationFollowTheirSettings() {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("nightmode_on", false).putBoolean("show_notification", false)
                .putInt("color_intensity", 10).commit();
        ServiceController<MyService> service = Robolectric.buildService(MyService.class).create();
        // With nightmode_on false, buttonBrightness is -1 (BRIGHTNESS_OVERRIDE_NONE), so the keys
        // follow the system. color_intensity 10 becomes the alpha of the black tint.
        assertEquals(-1f, params(overlay()).buttonBrightness, 0f);
        assertEquals(Color.argb(10, 0, 0, 0), ((ColorDrawable) overlay().findViewById(R.id.overlay).getBackground()).getColor());
        assertNull(shadowOf(notifications()).getNotification(122));
        service.destroy();
    }

    @Test
    public void notificationControlTogglesNightMode() {
        ServiceController<MyService> service = Robolectric.buildService(MyService.class).create();
        View control = notificationControls().findViewById(R.id.closeNightMode);

        // The click reaches NightModeReceiver, which finds the service running and only stops it.
        // The test then destroys it to take the overlay down.
        control.performClick();
        idle();
        assertEquals(MyService.class.getName(), nextStopped());
        assertNull(nextStarted());
        service.destroy();
        assertNull(overlay());

        // With the service gone, the same view starts the service again, and only creating it
        // brings the overlay back.
        control.performClick();
        idle();
        assertEquals(MyService.class.getName(), nextStarted());
        service = Robolectric.buildService(MyService.class).create();
        assertNotNull(overlay());
        service.destroy();
    }
}
