/*
 * Tests three starting paths of FlashService. With a flash and the CAMERA grant it turns the torch
 * on; without a flash it opens ScreenLightActivity; without the grant it opens PermissionActivity,
 * which requests code 222 and starts the service again once granted. The torch control is reached
 * through MyService's notification, so a MyService is created only to post it.
 * FlashService.isFlashOn is static, and the After method destroys any FlashService still held so
 * the next test starts without it.
 */
package com.elnorix.dara.nightmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

public class FlashServiceTest extends AppHarness {
    private ServiceController<FlashService> flash;

    @After
    public void stopTorch() {
        // Tests that destroy the service themselves set flash to null, so it is not destroyed
        // twice.
        if (flash != null) flash.destroy();
    }

    private void hasFlash(boolean flash) {
        // Controls what the package manager reports for the camera-flash feature.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, flash);
    }

    /** Creates FlashService as the system would; returns the activity it opened, if any. */
    private Intent createFlashService() {
        flash = Robolectric.buildService(FlashService.class).create();
        // The result is null when the service turned the torch on without opening any screen.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void notificationControlTurnsTheTorchOnThenOff() {
        hasFlash(true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ServiceController<MyService> nightMode = Robolectric.buildService(MyService.class).create();
        // The inflated view keeps its click action after MyService is destroyed, so the overlay is
        // already gone before the click.
        View control = notificationControls().findViewById(R.id.closeOnFlash);
        nightMode.destroy();

        control.performClick();
        idle();
        // The click only requests the service and does not create it, so createFlashService
        // creates it, and on this path it must open no activity.
        assertEquals(FlashService.class.getName(), nextStarted());
        assertNull(createFlashService());
        // camera is a private field, read by reflection to check the torch mode and the preview.
        Camera camera = ReflectionHelpers.getField(flash.get(), "camera");
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertTrue(shadowOf(camera).isPreviewing());
        assertTrue(FlashService.isFlashOn);

        control.performClick();
        idle();
        // On the second click, with isFlashOn true, the service is stopped rather than started
        // again.
        assertNull(nextStarted());
        assertEquals(FlashService.class.getName(), nextStopped());
        // The stop request is only recorded, so the test destroys the service itself and clears
        // flash to keep the After method from destroying it again.
        flash.destroy();
        flash = null;
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        assertTrue(shadowOf(camera).isReleased());
        assertFalse(FlashService.isFlashOn);
    }

    @Test
    public void withoutAFlashTheScreenLightOpens() {
        hasFlash(false);
        Intent opened = createFlashService();
        assertEquals(ScreenLightActivity.class.getName(), opened.getComponent().getClassName());
        // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a service's context.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertFalse(FlashService.isFlashOn);
    }

    @Test
    public void withoutTheCameraGrantItIsAskedForThenTheTorchRetried() {
        hasFlash(true);
        Intent opened = createFlashService();
        assertEquals(PermissionActivity.class.getName(), opened.getComponent().getClassName());
        assertFalse(FlashService.isFlashOn);

        ActivityController<PermissionActivity> permission = Robolectric.buildActivity(PermissionActivity.class, opened).setup();
        ShadowActivity.PermissionsRequest request = shadowOf(permission.get()).getLastRequestedPermission();
        assertEquals(222, request.requestCode);
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);

        // Clears earlier queue entries, so the assertion below sees only the start caused by the
        // permission result.
        forgetServices();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Calls the callback directly, as the system would after the dialog, with a result that
        // matches the grant just set on the app.
        permission.get().onRequestPermissionsResult(222, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        idle();
        assertTrue(permission.get().isFinishing());
        assertEquals(FlashService.class.getName(), nextStarted());
    }
}
