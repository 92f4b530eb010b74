/*
 * Each run flips the radio's time view: when debugLogging is true it becomes visible, otherwise
 * invisible, and the field is then inverted. Nothing changes while timeView is null.
 */
package com.mivorio.dev260045.app459996;

import android.widget.TextView;

final class Radio92420BlinkRunnable implements Runnable {
    final Radio92420 radio;

    Radio92420BlinkRunnable( Radio92420 _r ) {
        radio = _r;
    }

    @Override
    public final void run() {
        if( radio.timeView != null ) {
            if( radio.debugLogging ) {
                radio.timeView.setVisibility( TextView.VISIBLE );
            } else {
                radio.timeView.setVisibility( TextView.INVISIBLE );
            }
            radio.debugLogging = !radio.debugLogging;
        }
    }
}
