/*
 * Stops MyService, closes open system dialogs, and on API 23 or later asks for camera permission
 * if it is not yet granted. When the user answers the request, whatever the answer, the activity
 * finishes and sends an explicit broadcast to FlashReceiver.
 */
package com.elnorix.dara.nightmode;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

public class PermissionActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);

       try{
           // This and the dialog close run on every creation, before the permission check.
           stopService(new Intent(PermissionActivity.this,MyService.class));
           sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
           // result is true only on API 23 or later and when the checkSelfPermission check is not
           // PERMISSION_GRANTED.
           boolean result = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
           result &= ContextCompat.checkSelfPermission(
                   this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED;

           // When no request is made, the activity stays open, because finish is called only from
           // the permission callback.
           if (result) {
               // 222 is the request code that onRequestPermissionsResult matches.
               ActivityCompat.requestPermissions(PermissionActivity.this,
                       new String[]{Manifest.permission.CAMERA},
                       222);
           }
       }
       catch (Exception ex) {
           ex.printStackTrace();
       }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case 222:

                // Grant results are never read, so the broadcast goes out whether the user allowed
                // or denied.
                finish();
                try{
                    // Explicit intent that names FlashReceiver by class and sets no action.
                    sendBroadcast(new Intent(PermissionActivity.this,FlashReceiver.class));
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
        }
    }
}
