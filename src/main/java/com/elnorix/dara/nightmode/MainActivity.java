/*
 * Main night-mode screen. It shows a clock, the day name and the date in a digital font, a compass
 * image turned by the phone's heading, and a button that toggles the MyService overlay. onStart
 * asks for the draw-over-apps permission where needed and starts the overlay. onResume applies
 * saved colours and brightness, restarts the overlay so it picks up the settings, and registers
 * the two sensors that onPause unregisters. onSensorChanged combines the latest accelerometer and
 * magnetometer readings into a heading and animates the compass toward it.
 */
package com.elnorix.dara.nightmode;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MainActivity extends AppCompatActivity implements SensorEventListener {
    private ImageView compass;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private Sensor magnetometer;
    /**
     * Latest reading of each sensor; the has-flags below tell whether each array has been filled
     * since the last resume.
     */
    private float[] gravity = new float[3];
    private float[] geomagnetic = new float[3];
    private boolean hasGravity = false;
    private boolean hasGeomagnetic = false;
    private float[] rotationMatrix = new float[9];
    private float[] orientation = new float[3];
    /**
     * Angle in degrees where the last compass animation ended, used as the start of the next one
     * so the image turns from where it already is.
     */
    private float currentAngle = 0;
    private DigitalClock clock;
    private Toolbar toolbar;
    private TextView dayNameText;
    private TextView fullDateText;
    private TextView brightnessText;
    private FloatingActionButton fab;
    private RelativeLayout background;
    private SharedPreferences prefs;
    private AdView adView;

    /**
     * Shows the brighter icon while the overlay runs; stopOverlay below restores the night-mode
     * icon.
     */
    private void startOverlay(){
        fab.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),
                R.drawable.ic_brighter));
        startService(new Intent(this, MyService.class));
    }

    public final void stopOverlay(){
        fab.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),
                R.drawable.ic_nightmode));
        stopService(new Intent(this, MyService.class));
    }

    public final void requestOverlay(){
        // Before Android M there is no runtime overlay check, so the overlay starts straight away.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if(!Settings.canDrawOverlays(this)){
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                // Request code 1234 is matched in onActivityResult when the user comes back from
                // the settings screen.
                startActivityForResult(intent, 1234);
            }else{
                startOverlay();
            }
        }else{
            startOverlay();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 1234){
            // Only a cancelled result starts the overlay here; any other result code, or another
            // request code, leaves it off.
            if(resultCode == RESULT_CANCELED){
                startOverlay();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        adView = (AdView) findViewById(R.id.adView);
        // The ad view may be absent from the layout, so each use of it is null-checked.
        if (adView != null) {
            AdRequest request = new AdRequest.Builder().build();
            adView.loadAd(request);
        }
        this.brightnessText = (TextView) findViewById(R.id.txtbrightnesslevel);
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
        this.compass = (ImageView) findViewById(R.id.imageView);
        this.fab = (FloatingActionButton) findViewById(R.id.imageViewCompass);

        // The service's static flag tells whether an overlay is already up, so the button starts
        // with the matching icon.
        if (MyService.isRunning()) {
            fab.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),
                    R.drawable.ic_brighter));
        }

        fab.setOnClickListener(new ServiceToggleListener(this));

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        this.accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        this.magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        this.background = (RelativeLayout) findViewById(R.id.bg);

        /*
        *   This block of code loads the app's toolbar.
       */
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The action bar is set only when the layout has a toolbar, and its title is hidden.
        if (toolbar != null) {
            setSupportActionBar(this.toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        dayNameText = (TextView) findViewById(R.id.txtDayName);
        fullDateText = (TextView) findViewById(R.id.txtFullDay);
        clock = (DigitalClock) findViewById(R.id.txtTime);

        // Day name and date are formatted from the current time in the default locale and are set
        // only here, when the activity is created.
        SimpleDateFormat dayNameFormat = new SimpleDateFormat("EEEE");
        Date date = new Date();
        dayNameText.setText(dayNameFormat.format(date));

        SimpleDateFormat fullDateFormat = new SimpleDateFormat("MMM dd, yyyy");
        fullDateText.setText(fullDateFormat.format(date));

        // The digital-7 font is loaded from the app assets and shared by the clock and the three
        // text views.
        Typeface face = Typeface.createFromAsset(getApplicationContext()
                .getAssets(), "digital-7.ttf");

        clock.setTypeface(face);
        fullDateText.setTypeface(face);
        dayNameText.setTypeface(face);
        brightnessText.setTypeface(face);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean result;
        switch (item.getItemId()) {

            case R.id.preferences:
                Intent intent = new Intent(this, MyPreferenceActivity.class);
                intent.putExtra("nightModeOn", false);
                startActivity(intent);

                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (sensorManager != null) {
                // With no sensor argument this removes the listener from both sensors; any error
                // is only logged, so the ad view is still paused.
                sensorManager.unregisterListener(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared so a heading is never built from a reading taken before the pause; both sensors
        // must report again first.
        hasGravity = false;
        hasGeomagnetic = false;
        if (sensorManager != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
            sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_NORMAL);
        }
        if(adView != null)
            adView.resume();

        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            try {
                /**
                 * try to update the background color
                 */
                int bgColor = ColorUtils.setAlphaComponent(prefs.getInt("bg_color", Color.parseColor("#000000")),
                        prefs.getInt("color_intensity", 255));
                // Eight digits with leading zeros, so 0x0A000000 gives "0a000000", which parseColor
                // takes.
                background.setBackgroundColor(Color.parseColor(String.format("#%08x", bgColor)));
                // The default of 50 matches the default MyService uses for the overlay alpha.
                int level = this.prefs.getInt("screen_brightness", 50);
                brightnessText.setText("Brightness Level" + " ( " + level + "% )");
                // Stopping and then starting lets MyService.onCreate run again, so the overlay and
                // notification are rebuilt from the current preferences, and the button ends on
                // the brighter icon.
                stopOverlay();
                startOverlay();
            } catch (Exception e) {
                e.printStackTrace();
            }

            /**
             * set clock color
             */
            int clockColor = prefs.getInt("clock_color", clock.getCurrentTextColor());
            // Until a colour is saved, each text keeps its current colour, so the notification
            // update below is reached.
            clock.setTextColor(Color.parseColor("#" + Integer.toHexString(clockColor)));

            int brightColor = prefs.getInt("bright_color", brightnessText.getCurrentTextColor());
            brightnessText.setTextColor(Color.parseColor("#" + Integer.toHexString(brightColor)));

            // One saved date colour sets both the full date and the day name.
            int dateColor = prefs.getInt("date_color", fullDateText.getCurrentTextColor());
            fullDateText.setTextColor(Color.parseColor("#" + Integer.toHexString(dateColor)));
            dayNameText.setTextColor(Color.parseColor("#" + Integer.toHexString(dateColor)));

            /**
             * update the notification to reflect new preferences
             */
            if (!prefs.getBoolean("show_notification", true)) {
                try {
                    NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    manager.cancel(122);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // Each event refreshes only its own sensor's array; the other keeps its last value.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            System.arraycopy(event.values, 0, this.gravity, 0, event.values.length);
            hasGravity = true;
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            System.arraycopy(event.values, 0, this.geomagnetic, 0, event.values.length);
            hasGeomagnetic = true;
        }

        if (hasGravity && hasGeomagnetic) {
            SensorManager.getRotationMatrix(rotationMatrix, null, gravity, geomagnetic);
            SensorManager.getOrientation(rotationMatrix, orientation);
            // orientation[0] is in radians from -pi to pi; adding 360 and taking the remainder
            // maps it to 0 to 360, so -90 degrees becomes 270.
            float azimuth = (float) (Math.toDegrees(orientation[0]) + 360) % 360;

            // Rotates about the image centre from the previous angle to the negative heading, so
            // the image turns opposite to the device. fillAfter keeps the final angle once the 250
            // ms run ends.
            RotateAnimation animation = new RotateAnimation(currentAngle, -azimuth, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(250);
            animation.setFillAfter(true);
            this.compass.startAnimation(animation);
            currentAngle = -azimuth;
        }
    }

    @Override
    public void onStart(){
        super.onStart();
        // Runs on every start, so leaving and returning to the activity checks the permission and
        // starts the overlay again.
        requestOverlay();
    }
}
