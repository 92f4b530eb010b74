/*
 * Toggles the time view once per run, using reloadNeeded as the phase: true shows it, false hides
 * it, then the flag flips. Without a time view nothing happens.
 */
package com.mivorio.dev260045.app459996;

import android.view.View;

final class BlinkIndicatorRunnable implements Runnable {
    private final Radio92334 radio;

    BlinkIndicatorRunnable(Radio92334 radio) {
        this.radio = radio;
    }

    @Override
    public void run() {
        if (radio.timeView != null) {
            if (radio.reloadNeeded) {
                radio.timeView.setVisibility(View.VISIBLE);
            } else {
                radio.timeView.setVisibility(View.INVISIBLE);
            }
            radio.reloadNeeded = !radio.reloadNeeded;
        }
    }
}
