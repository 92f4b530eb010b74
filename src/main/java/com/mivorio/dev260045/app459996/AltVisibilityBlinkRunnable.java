package com.mivorio.dev260045.app459996;

import android.view.View;

final class AltVisibilityBlinkRunnable
    implements Runnable {

    AltVisibilityBlinkRunnable(Radio92343 radio) {
        this.radio = radio;
    }

    @Override
    public final void run() {
        // The view is shown while refreshPending is true and made INVISIBLE (keeping its layout
        // space) otherwise. The flag then flips, so each run alternates.
        if (radio.currentTimeView != null) {
            if (radio.refreshPending) {
                radio.currentTimeView.setVisibility(View.VISIBLE);
            } else {
                radio.currentTimeView.setVisibility(View.INVISIBLE);
            }
            boolean flag;
            if (!radio.refreshPending)
                flag = true;
            else
                flag = false;
            radio.refreshPending = flag;
        }
    }

    final Radio92343 radio;
}
