/*
 * Scrolls the given ScrollView to x 0 and the trackInfoScrollY offset on Radio177981, reading that
 * field when run, not when constructed.
 */
package com.mivorio.dev260045.app459996;

import android.widget.ScrollView;

final class ScrollToPositionTaskV2 implements Runnable {

    final Radio177981 radio;
    final ScrollView scrollView;

    ScrollToPositionTaskV2(Radio177981 r, ScrollView sv) {
        this.radio = r;
        this.scrollView = sv;
    }

    @Override
    public final void run() {
        this.scrollView.scrollTo(0, this.radio.trackInfoScrollY);
    }

}
// end ScrollToPositionTaskV2
