/*
 * Each run shows timeCurrentView if infoEnabled is set and hides it otherwise, then flips the
 * flag. When the view is null, neither happens.
 */
package com.mivorio.dev260045.app459996;

import android.view.View;

final class SecondaryBlinkRunnable implements Runnable {
	final Radio92405 radio;

	SecondaryBlinkRunnable(Radio92405 r) { radio = r; }
	
	public final void run() {
		if (radio.timeCurrentView != null) {
			if (radio.infoEnabled) {
				radio.timeCurrentView.setVisibility(View.VISIBLE);
			} else {
				radio.timeCurrentView.setVisibility(View.INVISIBLE);
			}
			radio.infoEnabled = !radio.infoEnabled;
		}
	}
}
