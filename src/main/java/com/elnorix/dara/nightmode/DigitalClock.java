/*
 * A TextView clock whose time pattern follows the system 12- or 24-hour choice. Both constructors
 * run init, which creates the Calendar, registers a ClockSettingsObserver for changes anywhere
 * under Settings.System, and then picks the pattern. Attach and detach work as a pair. A detach
 * unregisters that observer and sets the detached flag, and the next attach registers it again, so
 * one detach-attach cycle leaves the observer registered once.
 */
package com.elnorix.dara.nightmode;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Calendar;

@SuppressLint({"AppCompatCustomView"})
public class DigitalClock extends TextView {
    Calendar calendar;
    String format;
    Handler handler;
    private ClockSettingsObserver observer;
    Runnable ticker;
    boolean detached = false;

    public DigitalClock(Context context) {
        super(context);
        init(context);
    }

    public DigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);

            init(context);
        }

        // Reads the system 24-hour choice on each call, so it can run again after a settings
        // change; only the 12-hour pattern carries the AM/PM marker.
        final void updateFormat() {
            if (DateFormat.is24HourFormat(getContext())) {
                this.format = "k:mm:ss";
            } else {
                this.format = "h:mm:ss aa";
            }
        }

    private void init(Context context) {
        // Created only when missing, so an existing Calendar is not replaced.
        if (this.calendar == null) {
            this.calendar = Calendar.getInstance();
        }
        this.observer = new ClockSettingsObserver(this);
        getContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, this.observer);
        updateFormat();
    }

    @Override
    protected void onAttachedToWindow() {
        // Cleared on every attach, after the observer dropped at a detach is registered again. A
        // fresh Handler and ticker are then made, and the first tick runs at once on this thread.
        if (this.detached) {
            getContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, this.observer);
        }
        this.detached = false;
        super.onAttachedToWindow();
        this.handler = new Handler();
        this.ticker = new ClockTicker(this);
        this.ticker.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.detached = true;
        getContext().getContentResolver().unregisterContentObserver(this.observer);
    }
}
