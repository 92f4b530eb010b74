/*
 * Runnable that scrolls the given ScrollView to Radio92435's trackInfoScrollY, read when it runs
 * rather than when it is created.
 */
package com.mivorio.dev260045.app459996;

import android.widget.ScrollView;

final class ScrollToPositionTask22 implements Runnable {
    final Radio92435 radio;
    final ScrollView view;

    ScrollToPositionTask22(Radio92435 radio, ScrollView v) {
        this.radio = radio;
        this.view = v;
    }

    @Override
    public final void run() {
        view.scrollTo(0, radio.trackInfoScrollY);
    }
}
