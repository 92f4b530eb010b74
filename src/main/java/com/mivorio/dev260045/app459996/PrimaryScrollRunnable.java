/*
 * Scrolls the given view to trackInfoScrollY, reading the value when run rather than when
 * constructed.
 */
package com.mivorio.dev260045.app459996;

import android.widget.ScrollView;

final class PrimaryScrollRunnable implements Runnable {
	final Radio92400 radio;
	final ScrollView view;

	PrimaryScrollRunnable(Radio92400 r, ScrollView s) { radio = r; view = s; }
	
	public final void run() {
		view.scrollTo(0, radio.trackInfoScrollY);
	}
}
