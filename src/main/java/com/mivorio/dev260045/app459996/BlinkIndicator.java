package com.mivorio.dev260045.app459996;

import android.view.View;

final class BlinkIndicator implements Runnable {
    final Radio92358 radio;

    BlinkIndicator(Radio92358 radio) {
        this.radio = radio;
    }

    @Override
    public final void run() {
        // Alternates the time view between VISIBLE and INVISIBLE each run. INVISIBLE keeps
        // the view's layout space.
        if (radio.timeCurrentView != null) {
            if (radio.shouldRefreshTrackInfo) {
                radio.timeCurrentView.setVisibility(View.VISIBLE);
            } else {
                radio.timeCurrentView.setVisibility(View.INVISIBLE);
            }
            radio.shouldRefreshTrackInfo = !radio.shouldRefreshTrackInfo;
        }
    }
}
