/*
 * Scrolls the given view to trackInfoScrollY, taking the value at run time rather than at
 * construction.
 */
package com.mivorio.dev260045.app459996;

import android.widget.ScrollView;

final class SecondaryScrollRunnable implements Runnable {
	final Radio92405 radio;
	final ScrollView view;

	SecondaryScrollRunnable(Radio92405 r, ScrollView s) { radio = r; view = s; }
	
	public final void run() {
		view.scrollTo(0, radio.trackInfoScrollY);
	}
}
