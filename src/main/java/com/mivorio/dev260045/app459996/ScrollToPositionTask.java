/*
 * Scrolls the given ScrollView to x 0 and the mTrackInfoScrollY offset on Radio177980, reading
 * that field when run, not when constructed.
 */
package com.mivorio.dev260045.app459996;

import android.widget.ScrollView;

final class ScrollToPositionTask implements Runnable {

    final Radio177980 radio;
    final ScrollView scrollView;

    ScrollToPositionTask(Radio177980 r, ScrollView sv) {
        this.radio = r;
        this.scrollView = sv;
    }

    @Override
    public final void run() {
        this.scrollView.scrollTo(0, this.radio.mTrackInfoScrollY);
    }

}
// end ScrollToPositionTask
