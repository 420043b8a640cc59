/*
 * Content observer that asks its DigitalClock to rebuild its display format on every change
 * notification, delivered through a Handler.
 */
package com.elnorix.dara.nightmode;

import android.database.ContentObserver;
import android.os.Handler;

final class ClockSettingsObserver extends ContentObserver {

	public ClockSettingsObserver(DigitalClock clock) {
		super(new Handler());
		this.clock = clock;
	}

	public final void onChange(boolean selfChange) {
		clock.updateFormat();
	}

	private DigitalClock	clock;
}
