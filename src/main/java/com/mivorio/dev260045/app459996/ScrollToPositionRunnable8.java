/*
 * Scrolls the given ScrollView to the left edge and to the vertical offset held in
 * trackInfoScrollY at the moment it runs.
 */
package com.mivorio.dev260045.app459996;

import android.widget.ScrollView;

final class ScrollToPositionRunnable8 implements Runnable {
    final ScrollView scrollView;
    final Radio92410 radio;

    ScrollToPositionRunnable8(Radio92410 radio, ScrollView scrollView) {
        this.radio = radio;
        this.scrollView = scrollView;
    }

    @Override
    public void run() {
        scrollView.scrollTo(0, radio.trackInfoScrollY);
    }
}
