/*
 * Scrolls the given ScrollView to Radio92358's trackInfoScrollY with x at 0; the offset is read
 * when the runnable runs, not when it is built.
 */
package com.mivorio.dev260045.app459996;

import android.widget.ScrollView;

/**
 * Restores the saved track information scroll position.
 */
final class ScrollToPositionRunnable7 implements Runnable {
    final Radio92358 radio;
    final ScrollView scrollView;

    ScrollToPositionRunnable7(final Radio92358 radio, final ScrollView scrollView) {
        this.radio = radio;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        this.scrollView.scrollTo(0, this.radio.trackInfoScrollY);
    }
}
