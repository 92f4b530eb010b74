/*
 * Each run shows or hides the current-time view of Radio92259 according to its hasNowPlaying flag,
 * then flips that flag, so repeated runs make the view blink.
 */
package com.mivorio.dev260045.app459996;

import android.view.View;

final class BlinkVisibilityRunnable implements Runnable {
	final Radio92259 radio;

	BlinkVisibilityRunnable(Radio92259 radio) {
		this.radio = radio;
	}

	@Override
	public final void run() {
		if (radio.timeCurrent != null) {
			if (radio.hasNowPlaying) {
				radio.timeCurrent.setVisibility(View.VISIBLE);
			} else {
				radio.timeCurrent.setVisibility(View.INVISIBLE);
			}
			radio.hasNowPlaying = !radio.hasNowPlaying;
		}
	}
}
