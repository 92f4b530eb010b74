/*
 * Performs one blink step for Radio92254's currentTimeView. It shows the view when blinkOn is true
 * and hides it when false, then inverts blinkOn for the next run.
 */
package com.mivorio.dev260045.app459996;

import android.view.View;

final class VisibilityToggleRunnableB implements Runnable {
    final Radio92254 radio;

    VisibilityToggleRunnableB(Radio92254 radio2) {
        radio = radio2;
    }

    @Override
    public final void run() {
        // Does nothing when the view is null, and the runnable never posts itself again.
        if (radio.currentTimeView != null) {
            if (radio.blinkOn) {
                radio.currentTimeView.setVisibility(View.VISIBLE);
            } else {
                radio.currentTimeView.setVisibility(View.INVISIBLE);
            }
            radio.blinkOn = !radio.blinkOn;
        }
    }
}
