/*
 * Sets the vertical scroll of Radio92305's track info view to radio.trackInfoScrollY, reading the
 * field when run executes so the latest saved offset is used.
 */
package com.mivorio.dev260045.app459996;

import android.widget.ScrollView;

/** Scrolls Radio92305's track info back to its saved offset. */
final class TrackInfoPositionUpdater implements Runnable {
    final Radio92305 radio;
    final ScrollView scrollView;

    TrackInfoPositionUpdater(Radio92305 radio, ScrollView scrollView) {
        this.radio = radio;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        this.scrollView.scrollTo(0, this.radio.trackInfoScrollY);
    }
}
