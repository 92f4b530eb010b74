/*
 * Scrolls the given ScrollView to x 0 and radio.trackInfoScrollY, reading that field when the
 * runnable runs rather than when it is built.
 */
package com.mivorio.dev260045.app459996;

import android.widget.ScrollView;

final class ScrollToPositionRunnable6
    implements Runnable {

    ScrollToPositionRunnable6(Radio92339 radio, ScrollView scrollview) {
        this.radio = radio;
        view = scrollview;
    }

    @Override
    public final void run() {
        view.scrollTo(0, radio.trackInfoScrollY);
    }

    final Radio92339 radio;
    final ScrollView view;
}
