package com.mivorio.dev260045.app459996;

import android.view.View;

/**
 * Toggles the visibility of the current-time view to make it blink.
 */
final class VisibilityBlinkRunnableAlt implements Runnable {
    final Radio92400 radio;

    VisibilityBlinkRunnableAlt(final Radio92400 radio) {
        this.radio = radio;
    }

    @Override
    public final void run() {
        boolean enabled = false;

        // Only animate when the time view exists.
        if (this.radio.currentTimeView != null) {
            // Mirror the flag to view visibility, then toggle it.
            if (this.radio.showFavorites) {
                // 0 is View.VISIBLE and 4 is View.INVISIBLE, so the view keeps its layout space
                // while hidden.
                this.radio.currentTimeView.setVisibility(View.VISIBLE);
            } else {
                this.radio.currentTimeView.setVisibility(View.INVISIBLE);
            }

            // The net effect is showFavorites = !showFavorites, since enabled is always
            // false.
            this.radio.showFavorites = !this.radio.showFavorites ? true : enabled;
        }
    }
}
