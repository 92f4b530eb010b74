/*
 * Scrolls the given ScrollView to Radio92390's trackInfoScrollY read at run time, with x fixed at
 * 0; it reaches the top only when that offset is 0.
 */
package com.mivorio.dev260045.app459996;

import android.widget.ScrollView;

/**
 * Restores the saved track information scroll position.
 */
final class ScrollToTopRunnable implements Runnable {
    final Radio92390 radio;
    final ScrollView scrollView;

    ScrollToTopRunnable(final Radio92390 radio, final ScrollView scrollView) {
        this.radio = radio;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        this.scrollView.scrollTo(0, this.radio.trackInfoScrollY);
    }
}
