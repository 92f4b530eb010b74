package com.mivorio.dev260045.app459996;

import android.view.View;

final class VisibilityBlinkRunnable
    implements Runnable {

    VisibilityBlinkRunnable(Radio92339 radio) {
        this.radio = radio;
    }

    @Override
    public final void run() {
        // The view is shown while pendingRestart is true and made INVISIBLE (keeping its layout
        // space) otherwise. The flag then flips, so each run alternates.
        if (radio.timeView != null) {
            if (radio.pendingRestart) {
                radio.timeView.setVisibility(View.VISIBLE);
            } else {
                radio.timeView.setVisibility(View.INVISIBLE);
            }
            boolean flag;
            if (!radio.pendingRestart)
                flag = true;
            else
                flag = false;
            radio.pendingRestart = flag;
        }
    }

    final Radio92339 radio;
}
