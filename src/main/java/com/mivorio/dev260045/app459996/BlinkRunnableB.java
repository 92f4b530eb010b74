/*
 * Each run flips Radio92279's time text between visible and invisible, with liveFlag carrying the
 * phase to the next run.
 */
package com.mivorio.dev260045.app459996;

import android.widget.TextView;

final class BlinkRunnableB implements Runnable {
	final Radio92279 radio;

	BlinkRunnableB(final Radio92279 radio) {
		this.radio = radio;
	}

	public final void run() {
		// With no time text, liveFlag stays as it was.
		if (radio.timeText != null) {
			if (radio.liveFlag) {
				radio.timeText.setVisibility(TextView.VISIBLE);
			} else {
				radio.timeText.setVisibility(TextView.INVISIBLE);
			}
			radio.liveFlag = !radio.liveFlag;
		}
	}
}
