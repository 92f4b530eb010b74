package com.mivorio.dev260045.app459996;

import android.view.View;

/**
 * Toggles the visibility of the current time view so that it blinks.
 *
 */
final class BlinkRunnableAlt implements Runnable {
    final Radio92450 radio;

    BlinkRunnableAlt(final Radio92450 r) {
        radio = r;
    }

    @Override
    public final void run() {
        // Each run flips visibility once and does not repost itself, so the blink lasts only while
        // something keeps scheduling it. pendingRefresh holds the blink phase.
        if (radio.timeCurrentView != null) {
            if (radio.pendingRefresh)
                radio.timeCurrentView.setVisibility(View.VISIBLE);
            else
                radio.timeCurrentView.setVisibility(View.INVISIBLE);
            radio.pendingRefresh = !radio.pendingRefresh;
        }
    }
}
