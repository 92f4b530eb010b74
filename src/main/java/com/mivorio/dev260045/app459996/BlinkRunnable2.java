package com.mivorio.dev260045.app459996;

import android.view.View;

final class BlinkRunnable2 implements Runnable {
    final Radio92410 radio;

    BlinkRunnable2(Radio92410 radio) {
        this.radio = radio;
    }

    @Override
    public void run() {
        if (radio.blinkView != null) {
            // Each run sets blinkView's visibility from the flag and then flips it, so successive
            // runs alternate.
            if (radio.blinkVisible) {
                radio.blinkView.setVisibility(View.VISIBLE);
            } else {
                radio.blinkView.setVisibility(View.INVISIBLE);
            }
            radio.blinkVisible = !radio.blinkVisible;
        }
    }
}
