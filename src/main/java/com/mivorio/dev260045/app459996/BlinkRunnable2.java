package com.mivorio.dev260045.app459996;

import android.view.View;

final class BlinkRunnable2 implements Runnable {
    final Radio92410 radio;

    BlinkRunnable2(Radio92410 radio) {
        this.radio = radio;
    }

    @Override
    public void run() {
        if (radio.timeView != null) {
            // Each run sets timeView's visibility from the flag and then flips it, so successive
            // runs alternate.
            if (radio.stopPending) {
                radio.timeView.setVisibility(View.VISIBLE);
            } else {
                radio.timeView.setVisibility(View.INVISIBLE);
            }
            radio.stopPending = !radio.stopPending;
        }
    }
}
