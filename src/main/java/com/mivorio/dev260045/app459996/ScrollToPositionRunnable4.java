/*
 * Scrolls the given ScrollView to the saved trackInfoScrollY with x fixed at 0, reading the value
 * when run rather than when created.
 */
package com.mivorio.dev260045.app459996;

import android.widget.ScrollView;

final class ScrollToPositionRunnable4 implements Runnable {
    final Radio92300 radio;
    final ScrollView scrollView;

    ScrollToPositionRunnable4(Radio92300 radio, ScrollView scrollView) {
        this.radio = radio;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        this.scrollView.scrollTo(0, this.radio.trackInfoScrollY);
    }
}
