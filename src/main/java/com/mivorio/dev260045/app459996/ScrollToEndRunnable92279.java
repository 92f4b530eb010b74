/*
 * Scrolls Radio92279's track info view to x 0 and the y offset in radio.trackInfoScrollY, read
 * when run executes; it scrolls to that saved offset, not to the bottom.
 */
package com.mivorio.dev260045.app459996;

import android.widget.ScrollView;

/** Scrolls Radio92279's track info to the saved position (twin of ScrollToPositionRunnable3) */
final class ScrollToEndRunnable92279 implements Runnable {
	final Radio92279 radio;
	final ScrollView scrollView;

	ScrollToEndRunnable92279(final Radio92279 radio, final ScrollView scrollView) {
		this.radio = radio;
		this.scrollView = scrollView;
	}

	@Override
	public final void run() {
		scrollView.scrollTo(0, radio.trackInfoScrollY);
	}
}
