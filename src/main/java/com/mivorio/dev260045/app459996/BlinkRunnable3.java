package com.mivorio.dev260045.app459996;

import android.view.View;

/**
 * Toggles the visibility of the current time view so that it blinks.
 *
 */
final class BlinkRunnable3 implements Runnable {
    final Radio92440 radio;

    BlinkRunnable3(final Radio92440 r) {
        radio = r;
    }

    @Override
    public final void run() {
        // Each run flips visibility once and does not repost itself, so the blink lasts only while
        // something keeps scheduling it. dialogShowing holds the blink phase.
        if (radio.timeCurrent != null) {
            if (radio.mRefreshPending)
                radio.timeCurrent.setVisibility(View.VISIBLE);
            else
                radio.timeCurrent.setVisibility(View.INVISIBLE);
            radio.mRefreshPending = !radio.mRefreshPending;
        }
    }
}
