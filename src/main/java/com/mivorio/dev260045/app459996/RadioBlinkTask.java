/*
 * Each run sets Radio92430's time text visible when blinkVisible is true and invisible otherwise,
 * then flips the flag; it never reposts itself, and with no time view nothing changes.
 */
package com.mivorio.dev260045.app459996;

import android.view.View;

final class RadioBlinkTask implements Runnable {

    final Radio92430 radio;

    RadioBlinkTask(Radio92430 radio) {
        this.radio = radio;
    }

    @Override
    public final void run() {

        if (this.radio.currentTimeView != null) {

            if (radio.blinkVisible) {
                this.radio.currentTimeView.setVisibility(View.VISIBLE); // View.VISIBLE
            } else {
                this.radio.currentTimeView.setVisibility(View.INVISIBLE); // View.INVISIBLE
            }

            radio.blinkVisible = !radio.blinkVisible;
        }
    }
}
