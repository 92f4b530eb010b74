/*
 * Scrolls the given ScrollView to the vertical offset held in the activity's trackInfoScrollY,
 * with horizontal position zero.
 */
package com.mivorio.dev260045.app459996;

import android.widget.ScrollView;

final class ScrollRestoreRunnable implements Runnable {
    final Radio92440 radio;
    final ScrollView scrollView;

    ScrollRestoreRunnable(final Radio92440 r, final ScrollView s) {
        radio = r;
        scrollView = s;
    }

    @Override
    public final void run() {
        scrollView.scrollTo(0, radio.trackInfoScrollY);
    }
}
