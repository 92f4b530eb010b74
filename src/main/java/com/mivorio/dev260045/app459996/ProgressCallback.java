/*
 * Blink step for Radio177980. One run flips the current-time view between visible and invisible,
 * and does nothing while that view is null, so two runs restore it.
 */
package com.mivorio.dev260045.app459996;

import android.view.View;

/** Radio177980's blink: each run shows or hides the time view; ProgressController repeats it. */
final class ProgressCallback implements Runnable {

    final Radio177980 radio;

    ProgressCallback(Radio177980 r) {
        this.radio = r;
    }

    @Override
    public final void run() {
        if (this.radio.timeCurrentView != null) {
            this.radio.timeCurrentView.setVisibility(this.radio.timeCurrentView.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
        }
    }
}
// end ProgressCallback
