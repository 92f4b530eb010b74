package com.mivorio.dev260045.app459996;

import android.view.View;

/** Toggles the visibility of the blinking view. */
final class BlinkTask implements Runnable {
    final Radio92459 activity;

    BlinkTask(Radio92459 radio) {
        this.activity=radio;
    }

    @Override
    public void run() {
        if (activity.timeCurrent != null) {
            // restarting holds the next state to show, so each run applies it and then flips it.
            if (activity.restarting) {
                activity.timeCurrent.setVisibility(View.VISIBLE);
            } else {
                activity.timeCurrent.setVisibility(View.INVISIBLE);
            }
            activity.restarting = !activity.restarting;
        }
    }
}
