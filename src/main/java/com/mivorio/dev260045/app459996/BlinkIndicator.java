package com.mivorio.dev260045.app459996;

final class BlinkIndicator implements Runnable {
    final Radio92358 radio;

    BlinkIndicator(Radio92358 radio) {
        this.radio = radio;
    }

    @Override
    public final void run() {
        // Alternates the time view between VISIBLE (0) and INVISIBLE (4) each run. INVISIBLE keeps
        // the view's layout space.
        if (radio.timeCurrentView != null) {
            if (radio.shouldRefreshTrackInfo) {
                radio.timeCurrentView.setVisibility(0);
            } else {
                radio.timeCurrentView.setVisibility(4);
            }
            radio.shouldRefreshTrackInfo = !radio.shouldRefreshTrackInfo;
        }
    }
}
