package com.mivorio.dev260045.app459996;

import android.view.View;

/**
 * Toggles the visibility of the current-time view to make it blink.
 */
final class VisibilityBlinkRunnable2 implements Runnable {
    final Radio92390 radio;

    VisibilityBlinkRunnable2(final Radio92390 radio) {
        this.radio = radio;
    }

    @Override
    public final void run() {
        boolean enabled = false;

        // Only animate when the time view exists.
        if (this.radio.timeCurrentView != null) {
            // Mirror the flag to view visibility, then toggle it.
            if (this.radio.unusedFlag) {
                // 0 is View.VISIBLE and 4 is View.INVISIBLE, so the view keeps its layout space
                // while hidden.
                this.radio.timeCurrentView.setVisibility(View.VISIBLE);
            } else {
                this.radio.timeCurrentView.setVisibility(View.INVISIBLE);
            }

            // The net effect is unusedFlag = !unusedFlag, since enabled is always false.
            this.radio.unusedFlag = !this.radio.unusedFlag ? true : enabled;
        }
    }
}
