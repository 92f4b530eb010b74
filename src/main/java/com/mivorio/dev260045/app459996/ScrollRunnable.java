/*
 * Sets the vertical scroll of Radio92310's track info view to radio.trackInfoScrollY, reading that
 * field when run executes, so the latest saved offset is used.
 */
package com.mivorio.dev260045.app459996;

import android.widget.ScrollView;

/** Scrolls Radio92310's track info back to its saved offset. */
final class ScrollRunnable implements Runnable {
    final Radio92310 radio;
    final ScrollView scrollView;

    ScrollRunnable(Radio92310 radio, ScrollView scrollView) {
        this.radio = radio;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        scrollView.scrollTo(0, radio.trackInfoScrollY);
    }
}
