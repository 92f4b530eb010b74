/*
 * Runnable that scrolls the given ScrollView vertically to the radio's stored trackInfoScrollY,
 * with the horizontal offset at zero.
 */
package com.mivorio.dev260045.app459996;

import android.widget.ScrollView;

final class Radio92415ScrollRunnable implements Runnable {
    final Radio92415 radio;
    final ScrollView scrollView;

    Radio92415ScrollRunnable( Radio92415 _r, ScrollView _sv ) {
        radio = _r;
        scrollView = _sv;
    }

    @Override
    public final void run() {
        scrollView.scrollTo( 0, radio.trackInfoScrollY );
    }
}
