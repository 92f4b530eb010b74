/*
 * Each run sets Radio92435's time text visible when debugFlag is true and invisible otherwise,
 * then flips the flag; it never reposts itself, and with no time view nothing changes.
 */
package com.mivorio.dev260045.app459996;

import android.view.View;

final class RadioBlinkTaskB implements Runnable {
    final Radio92435 radio;

    RadioBlinkTaskB(Radio92435 radio) {
        this.radio = radio;
    }

    @Override
    public final void run() {
        if (this.radio.currentTimeView != null) {

            if (radio.debugFlag) {
                this.radio.currentTimeView.setVisibility(View.VISIBLE);
            } else {
                this.radio.currentTimeView.setVisibility(View.INVISIBLE);
            }

            radio.debugFlag = !radio.debugFlag;
        }
    }
}
