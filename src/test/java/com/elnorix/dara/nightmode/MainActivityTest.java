/*
 * Tests MainActivity end to end: what the first screen shows, how the compass reacts to sensors,
 * how the overlay grant is requested, how the floating button toggles MyService, and how
 * preferences saved in MyPreferenceActivity apply when MainActivity resumes. The activity and
 * MyService meet through MyService.isRunning and the default SharedPreferences, so tests create or
 * destroy services to set the state the activity sees. Service starts and stops are read from the
 * application's queues after forgetServices has emptied them.
 */
package com.elnorix.dara.nightmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.preference.PreferenceFragment;
import android.preference.SeekBarPreference;
import android.preference.SwitchPreference;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.jaredrummler.android.colorpicker.ColorPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSettings;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MainActivityTest extends AppHarness {

    private static TextView text(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static int background(View view) {
        // Expects a plain ColorDrawable; any other background throws ClassCastException.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void startShowsDateClockAndBrightnessWithToolbarMenuAndAd() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs work that the activity posted to the main looper before anything is read.
        idle();

        assertTrue(app instanceof MyApplication);
        // A non-null status shows that MobileAds was initialised during startup.
        assertNotNull(MobileAds.getInitializationStatus());
        assertTrue(((AdView) activity.findViewById(R.id.adView)).isLoading());
        Date now = new Date();
        // The expected day name and date are formatted with the default locale at the moment of
        // the assertion.
        assertEquals(new SimpleDateFormat("EEEE").format(now), text(activity, R.id.txtDayName).getText());
        assertEquals(new SimpleDateFormat("MMM dd, yyyy").format(now), text(activity, R.id.txtFullDay).getText());
        // The optional AM/PM suffix accepts either system hour format.
        assertTrue(text(activity, R.id.txtTime).getText().toString().matches("\\d{1,2}:\\d\\d:\\d\\d( [AP]M)?"));
        // With no saved preference, the brightness label reads 50%.
        assertEquals("Brightness Level ( 50% )", text(activity, R.id.txtbrightnesslevel).getText());
        Typeface face = text(activity, R.id.txtTime).getTypeface();
        // The clock has a typeface other than the default, and the brightness label shares the
        // same instance.
        assertNotSame(Typeface.DEFAULT, face);
        assertSame(face, text(activity, R.id.txtbrightnesslevel).getTypeface());
        assertNotNull(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.preferences));
    }

    @Test
    public void compassTurnsOnlyOnceBothSensorsReportedSinceResume() {
        // Robolectric offers no sensors until they are added, so both are registered before setup,
        // when the activity looks them up.
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        sensors.addSensor(accelerometer);
        sensors.addSensor(magnetometer);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        View compass = controller.get().findViewById(R.id.imageView);

        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 0, 9.8f}).build());
        // A single accelerometer reading is not enough, so no rotation animation is attached yet.
        assertNull(compass.getAnimation());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetometer, new float[] {0, 20, -40}).build());
        Animation turned = compass.getAnimation();
        // An animation appears only once the magnetometer has also reported.
        assertNotNull(turned);

        // Pausing and resuming resets what counts as reported. A lone magnetometer reading
        // afterwards leaves the earlier animation in place, which assertSame proves.
        controller.pause().resume();
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetometer, new float[] {20, 0, -40}).build());
        assertSame(turned, compass.getAnimation());
    }

    @Test
    public void overlayAskedForWithoutGrantAndStartedWhenTheGrantScreenReturns() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without setCanDrawOverlays the grant is missing, so setup sends the user to the settings
        // screen with request code 1234.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.getAction());
        assertEquals(1234, request.requestCode);

        forgetServices();
        // Even a cancelled result is expected to start MyService.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals(MyService.class.getName(), nextStarted());
    }

    @Test
    public void fabStartsTheOverlayWithTheGrantAndStopsItWhenRunning() {
        // With the grant present, setup requests no settings screen, as the next assertion checks.
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        FloatingActionButton fab = activity.findViewById(R.id.imageViewCompass);

        forgetServices();
        fab.performClick();
        assertEquals(MyService.class.getName(), nextStarted());
        // The drawable resource id shows that the button switched to the brighter icon after the
        // start.
        assertEquals(R.drawable.ic_brighter, shadowOf(fab.getDrawable()).getCreatedFromResId());

        // Creating the service makes MyService.isRunning true, so the next click stops it instead
        // of starting it. Destroying it afterwards clears the flag.
        ServiceController<MyService> service = Robolectric.buildService(MyService.class).create();
        fab.performClick();
        service.destroy();
        assertNull(nextStarted());
        assertEquals(MyService.class.getName(), nextStopped());
        assertEquals(R.drawable.ic_nightmode, shadowOf(fab.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void settingsSavedFromThePreferenceScreenApplyOnResume() {
        ShadowSettings.setCanDrawOverlays(true);
        ServiceController<MyService> service = Robolectric.buildService(MyService.class).create();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = main.get();

        // The toolbar's preferences item opens MyPreferenceActivity, and main is paused and
        // stopped as it would be when covered by that activity.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.preferences));
        Intent open = shadowOf(activity).getNextStartedActivity();
        main.pause().stop();
        PreferenceFragment settings = (PreferenceFragment) Robolectric.buildActivity(MyPreferenceActivity.class, open)
                .setup().get().getFragmentManager().findFragmentById(android.R.id.content);
        // These keys must be on the screen even though the test leaves their values unchanged.
        for (String key : new String[] {"nightmode_on", "date_color", "bright_color", "screenlight_color"}) {
            assertNotNull(key, settings.findPreference(key));
        }
        ((SeekBarPreference) settings.findPreference("screen_brightness")).setProgress(80);
        ((SeekBarPreference) settings.findPreference("color_intensity")).setProgress(128);
        ((ColorPreference) settings.findPreference("bg_color")).saveValue(Color.BLUE);
        ((ColorPreference) settings.findPreference("clock_color")).saveValue(Color.GREEN);
        ((SwitchPreference) settings.findPreference("show_notification")).setChecked(false);

        // Empties the queues, so only the stop and start triggered by restart and resume are seen.
        forgetServices();
        main.restart().resume();
        // bg_color blue combined with color_intensity 128 gives blue at alpha 128, which is
        // argb(128, 0, 0, 255).
        assertEquals(Color.argb(128, 0, 0, 255), background(activity.findViewById(R.id.bg)));
        assertEquals("Brightness Level ( 80% )", text(activity, R.id.txtbrightnesslevel).getText());
        assertEquals(Color.GREEN, text(activity, R.id.txtTime).getCurrentTextColor());
        // date_color was not changed, so the full date keeps its white default while the clock
        // takes green.
        assertEquals(Color.WHITE, text(activity, R.id.txtFullDay).getCurrentTextColor());
        // Setting show_notification to false removes notification 122, which the service created
        // above had posted.
        assertNull(shadowOf(notifications()).getNotification(122));
        // On resume the overlay service is stopped and then started again, so a new instance reads
        // the saved settings.
        assertEquals(MyService.class.getName(), nextStopped());
        assertEquals(MyService.class.getName(), nextStarted());

        service.destroy();
        // A newly created service applies the saved values: alpha 0.2 for brightness 80, just as
        // the default 50 gives 0.5 in MyServiceTest, and the same blue tint.
        service = Robolectric.buildService(MyService.class).create();
        assertEquals(0.2f, ((WindowManager.LayoutParams) overlay().getLayoutParams()).alpha, 0.001f);
        assertEquals(Color.argb(128, 0, 0, 255), background(overlay().findViewById(R.id.overlay)));
        service.destroy();
    }
}
