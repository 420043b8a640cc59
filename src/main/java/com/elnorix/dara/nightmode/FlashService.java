/*
 * Uses the camera flash as a torch for as long as the service lives. onCreate opens the camera and
 * starts torch mode when the device has a flash and the camera permission is granted. Without the
 * permission it opens PermissionActivity instead, and without a flash it opens
 * ScreenLightActivity. onDestroy turns the flash off and releases the camera. The static isFlashOn
 * flag is shared with FlashReceiver, which reads it to choose between stopping and restarting the
 * service.
 */
package com.elnorix.dara.nightmode;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

public class FlashService extends Service {
    /**
     * Set true only after the torch has started, and cleared in onDestroy; being static, it
     * outlives any one service instance.
     */
    public static boolean isFlashOn = false;
    private Camera camera;
    private Camera.Parameters cameraParams;


    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Skips all work while a torch is already on, so a second create does not reopen the
        // camera.
        if(!isFlashOn)
        {

            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                if(ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED){
                    if (camera == null)
                    {
                        try {
                            camera = Camera.open();
                            cameraParams = camera.getParameters();
                            // turnOnTorch catches its own errors and sets isFlashOn only once the
                            // torch is on.
                            turnOnTorch();
                        } catch (RuntimeException ex) {
                            Toast.makeText(this, "Camera Error: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        camera.release();
                    }
                } else{
                    Intent permIntent = new Intent(getApplicationContext(), PermissionActivity.class);
                    // Needed because the activity is started from a service, which has no task of
                    // its own.
                    permIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(permIntent);
                }
            } else {
                Intent screenIntent = new Intent(getApplicationContext(), ScreenLightActivity.class);
                screenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(screenIntent);
            }

        }

    }

    private void turnOnTorch() {
        try {
            cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(cameraParams);
            camera.startPreview();
            isFlashOn = true;
        } catch (RuntimeException ex) {
            Toast.makeText(this, "Camera is busy", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onDestroy() {
        // Errors while turning the flash off are only logged, so the release below still runs.
        try {
            if(camera != null)
            {
                cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(cameraParams);
                camera.stopPreview();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(camera != null)
        {
            camera.release();
            cameraParams = null;
            camera = null;
        }
        isFlashOn = false;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system recreate the service after killing it, and that runs
        // onCreate again.
        return START_STICKY;
    }
}
