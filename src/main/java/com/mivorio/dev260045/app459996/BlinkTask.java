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
        if (activity.blinkView != null) {
            // blinkVisible holds the next state to show, so each run applies it and then flips it.
            if (activity.blinkVisible) {
                activity.blinkView.setVisibility(View.VISIBLE);
            } else {
                activity.blinkView.setVisibility(View.INVISIBLE);
            }
            activity.blinkVisible = !activity.blinkVisible;
        }
    }
}
