/*
 * Scrolls the given ScrollView to x 0 and Radio92334's trackInfoScrollY, reading that offset when
 * it runs, not when it is built.
 */
package com.mivorio.dev260045.app459996;

import android.widget.ScrollView;

final class ScrollToSavedAltRunnable implements Runnable {
    private final Radio92334 radio;
    private final ScrollView view;

    ScrollToSavedAltRunnable(Radio92334 radio, ScrollView view) {
        this.radio = radio;
        this.view = view;
    }

    @Override
    public void run() {
        view.scrollTo(0, radio.trackInfoScrollY);
    }
}
