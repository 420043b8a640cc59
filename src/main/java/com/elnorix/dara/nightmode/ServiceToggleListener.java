/*
 * Click handler that tells MainActivity to stop the overlay when MyService reports running, and to
 * request it otherwise.
 */
package com.elnorix.dara.nightmode;

import android.view.View;

final class ServiceToggleListener implements View.OnClickListener {

	ServiceToggleListener(MainActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		if (MyService.isRunning()) {
			this.activity.stopOverlay();
		} else {
			this.activity.requestOverlay();
		}
	}

	private MainActivity	activity;
}
