/*
 * Restores a vertical scroll position when run, reading radio.trackInfoScrollY at that moment
 * rather than when the runnable is built.
 */
package com.mivorio.dev260045.app459996;

import android.widget.ScrollView;

/** Scrolls Radio92285's track info back to its saved offset. */
final class TrackInfoScrollRunnable92285 implements Runnable {
	final Radio92285 radio;
	final ScrollView scrollView;

	TrackInfoScrollRunnable92285(Radio92285 radio, ScrollView scrollView) {
		this.radio = radio;
		this.scrollView = scrollView;
	}

	@Override
	public void run() {
		// The x offset is always 0; only the vertical position is restored.
		scrollView.scrollTo(0, radio.trackInfoScrollY);
	}
}
