/*
 * Toggles a Radio92415 current-time view between visible and invisible on each run, reading and
 * then flipping the shared listDirty flag.
 */
package com.mivorio.dev260045.app459996;

import android.view.View;

final class BlinkRunnableB3 implements Runnable {
    final Radio92415 radio;

    BlinkRunnableB3(Radio92415 radio) {
        this.radio = radio;
    }

    @Override
    public void run() {
        // While the view is null nothing happens and the flag stays as it is.
        if (radio.timeCurrentView != null) {
            if (radio.listDirty) {
                radio.timeCurrentView.setVisibility(View.VISIBLE);
            } else {
                radio.timeCurrentView.setVisibility(View.INVISIBLE);
            }
            radio.listDirty = !radio.listDirty;
        }
    }
}
