package com.elnorix.dara.nightmode;

import android.os.SystemClock;
import android.text.format.DateFormat;

final class ClockTicker implements Runnable {

	ClockTicker(DigitalClock clock) {
		this.clock = clock;
	}

	/**
	 * Rescheduling stops once the clock is detached.
	 */
	public final void run() {

		if (!clock.detached) {
			clock.calendar.setTimeInMillis(System.currentTimeMillis());
			clock.setText(DateFormat.format(clock.format, clock.calendar));
			clock.invalidate();
			// postAtTime uses the uptime clock, so the next tick is computed from it. For example,
			// now 12345 gives next 13000.
			long now = SystemClock.uptimeMillis();
			// schedule the next tick at the start of the next full second
			long next = now + (1000 - now % 1000);
			clock.handler.postAtTime(clock.ticker, next);
		}
	}

	private DigitalClock	clock;
}
