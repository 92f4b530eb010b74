/*
 * Blink step for Radio92285. Each run flips the current-time view's visibility, and it is skipped
 * while that view is null.
 */
package com.mivorio.dev260045.app459996;

import android.view.View;

/** Radio92285's blink: each run shows or hides the time view; ProgressController repeats it. */
final class ProgressCallback92285 implements Runnable {
	final Radio92285 radio;

	ProgressCallback92285(Radio92285 radio) {
		this.radio = radio;
	}

	@Override
	public void run() {
		if (radio.timeCurrentView != null) {
			radio.timeCurrentView.setVisibility(radio.timeCurrentView.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
		}
	}
}
