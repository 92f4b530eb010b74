/*
 * Scrolls the given ScrollView to x 0 and the Radio92254 offset trackInfoScrollY, read when run
 * rather than when built.
 */
package com.mivorio.dev260045.app459996;

import android.widget.ScrollView;

final class ScrollToPositionRunnable2 implements Runnable {
	final Radio92254 radio;
	final ScrollView view;

	ScrollToPositionRunnable2(Radio92254 radio, ScrollView view) {
		this.radio = radio;
		this.view = view;
	}

	@Override
	public final void run() {
		view.scrollTo(0, radio.trackInfoScrollY);
	}
}
