/*
 * Runnable that scrolls the given ScrollView to Radio92430's trackInfoScrollY, read when it runs
 * rather than when it is created.
 */
package com.mivorio.dev260045.app459996;

import android.widget.ScrollView;

final class ScrollToPositionTask2 implements Runnable {

    final Radio92430 radio;
    final ScrollView view;

    ScrollToPositionTask2(Radio92430 radio, ScrollView v) {
        this.radio = radio;
        this.view = v;
    }

    @Override
    public final void run() {
        this.view.scrollTo(0, this.radio.trackInfoScrollY);
    }
}
