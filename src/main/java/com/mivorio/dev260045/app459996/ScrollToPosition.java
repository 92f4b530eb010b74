/*
 * Runnable that scrolls the given ScrollView to radio.trackInfoScrollY, restoring the saved
 * vertical offset once it runs.
 */
package com.mivorio.dev260045.app459996;

import android.widget.ScrollView;

final class ScrollToPosition implements Runnable {
    final Radio92353 radio;
    final ScrollView view;

    ScrollToPosition(Radio92353 radio, ScrollView view) {
        this.radio = radio;
        this.view = view;
    }

    @Override
    public final void run() {
        this.view.scrollTo(0, radio.trackInfoScrollY);
    }
}
