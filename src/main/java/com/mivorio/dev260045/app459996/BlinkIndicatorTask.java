/*
 * Each run flips the current-time view between visible and invisible using the shared blinkVisible
 * flag. A null view makes it a no-op, and it never reposts itself.
 */
package com.mivorio.dev260045.app459996;

import android.view.View;

final class BlinkIndicatorTask implements Runnable {

    final Radio177981 radio;

    BlinkIndicatorTask(Radio177981 r) {
        this.radio = r;
    }

    @Override
    public final void run() {
        if (this.radio.timeCurrentView != null) {
            if (this.radio.blinkVisible) {
                this.radio.timeCurrentView.setVisibility(View.VISIBLE);
            } else {
                this.radio.timeCurrentView.setVisibility(View.INVISIBLE);
            }
            this.radio.blinkVisible = !this.radio.blinkVisible;
        }

    }
}
// end BlinkIndicatorTask
