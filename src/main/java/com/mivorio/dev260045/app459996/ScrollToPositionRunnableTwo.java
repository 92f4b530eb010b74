/*
 * Scrolls the given ScrollView to x 0 and the Radio92259 offset trackInfoScrollY, read when run
 * rather than when built.
 */
package com.mivorio.dev260045.app459996;

import android.widget.ScrollView;

final class ScrollToPositionRunnableTwo implements Runnable {
	final Radio92259 radio;
	final ScrollView view;

	ScrollToPositionRunnableTwo(Radio92259 radio, ScrollView view) {
		this.radio = radio;
		this.view = view;
	}

	@Override
	public final void run() {
		view.scrollTo(0, radio.trackInfoScrollY);
	}
}
