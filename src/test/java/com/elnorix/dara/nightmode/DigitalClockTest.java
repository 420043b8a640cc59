/*
 * Checks that the DigitalClock laid out in MainActivity rewrites its text once a second and
 * switches between 24-hour and 12-hour patterns when the TIME_12_24 system setting changes. It
 * also checks that the clock stops both ticking and following the setting while detached. Each
 * step seeds the text and advances the main looper by one second, so a changed text proves that a
 * tick ran.
 */
package com.elnorix.dara.nightmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class DigitalClockTest extends AppHarness {

    /**
     * Seeds the text, so an unchanged result shows that no tick ran during the one second of clock
     * time advanced.
     */
    private static String tick(DigitalClock clock, String before) {
        clock.setText(before);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return clock.getText().toString();
    }

    @Test
    public void ticksEachSecondInTheSystemHourFormatUntilDetached() {
        ContentResolver resolver = app.getContentResolver();
        Settings.System.putString(resolver, Settings.System.TIME_12_24, "24");
        DigitalClock clock = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.txtTime);
        String time = tick(clock, "");
        assertTrue(time, time.matches("\\d{1,2}:\\d\\d:\\d\\d"));

        Settings.System.putString(resolver, Settings.System.TIME_12_24, "12");
        // Writing the setting is not enough on its own; notifyChange announces the change to any
        // observer registered for this URI.
        resolver.notifyChange(Settings.System.getUriFor(Settings.System.TIME_12_24), null);
        time = tick(clock, "");
        assertTrue(time, time.matches("\\d{1,2}:\\d\\d:\\d\\d [AP]M"));

        ViewGroup parent = (ViewGroup) clock.getParent();
        parent.removeView(clock);
        // While detached, the text stays as seeded, and the format field read directly stays the
        // 12-hour pattern even after the setting goes back to 24.
        assertEquals("stopped", tick(clock, "stopped"));
        Settings.System.putString(resolver, Settings.System.TIME_12_24, "24");
        resolver.notifyChange(Settings.System.getUriFor(Settings.System.TIME_12_24), null);
        idle();
        assertEquals("h:mm:ss aa", clock.format);

        parent.addView(clock);
        // After reattaching, a fresh change notification is what brings back the 24-hour pattern.
        resolver.notifyChange(Settings.System.getUriFor(Settings.System.TIME_12_24), null);
        time = tick(clock, "");
        assertTrue(time, time.matches("\\d{1,2}:\\d\\d:\\d\\d"));
    }
}
