/*
 * Scrolls the given ScrollView to Radio92274's stored trackInfoScrollY, always at horizontal
 * offset 0. A stored 0 means the top.
 */
package com.mivorio.dev260045.app459996;

import android.widget.ScrollView;

/** Runnable to scroll the ScrollView to the saved position */
final class ScrollToPositionRunnable3 implements Runnable {
    final Radio92274 radio;
    final ScrollView scrollView;

    ScrollToPositionRunnable3(final Radio92274 radio, final ScrollView scrollView) {
        this.radio = radio;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        scrollView.scrollTo(0, radio.trackInfoScrollY);
    }
}
