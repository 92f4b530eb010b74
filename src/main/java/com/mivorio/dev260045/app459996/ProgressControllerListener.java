/*
 * Blink step for Radio92310. Each run flips currentTimeView between visible and invisible, and it
 * is skipped while that view is null.
 */
package com.mivorio.dev260045.app459996;

import android.view.View;

/** Radio92310's blink: each run shows or hides the time view; ProgressController repeats it. */
final class ProgressControllerListener implements Runnable {
    final Radio92310 radio;

    ProgressControllerListener(Radio92310 radio) {
        this.radio = radio;
    }

    @Override
    public final void run() {
        if (radio.currentTimeView != null)
            radio.currentTimeView.setVisibility(radio.currentTimeView.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
    }
}
