package com.mivorio.dev260045.app459996;

import android.view.View;

/**
 * Flips timeCurrentView between visible and invisible on each run; fallbackEnabled holds the next
 * state. It never reschedules itself.
 */
final class Radio92353BlinkTask implements Runnable {

    final Radio92353 activity;

    Radio92353BlinkTask(Radio92353 activity) {
        this.activity = activity;
    }


    @Override
    public final void run() {
        if(activity.timeCurrentView != null) {
            if(activity.fallbackEnabled) {
                activity.timeCurrentView.setVisibility(View.VISIBLE);
            }
            else {
                activity.timeCurrentView.setVisibility(View.INVISIBLE);
            }
            activity.fallbackEnabled = !activity.fallbackEnabled;
        }
    }
}
