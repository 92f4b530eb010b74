/*
 * Scrolls the given ScrollView vertically to Radio92249's scrollPosition, read when the runnable
 * runs rather than when it is created.
 */
package com.mivorio.dev260045.app459996;

import android.widget.ScrollView;

final class ScrollToPositionRunnable implements Runnable {
    final Radio92249 radio;
    final ScrollView scrollView;

    ScrollToPositionRunnable(Radio92249 radio2, ScrollView scrollView2) {
        radio = radio2;
        scrollView = scrollView2;
    }

    @Override
    public final void run() {
        scrollView.scrollTo(0, radio.scrollPosition);
    }
}
