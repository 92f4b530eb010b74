/*
 * Runnable that toggles timeCurrentView between visible and invisible on each run, using
 * dialogShown as the toggle state.
 */
package com.mivorio.dev260045.app459996;

import android.view.View;

final class Radio92348BlinkTask implements Runnable {

    final Radio92348 activity;

    Radio92348BlinkTask(Radio92348 activity) {
        this.activity = activity;
    }


    @Override
    public final void run() {
        // A null view leaves dialogShown unchanged, so the next run with a view starts from the
        // same state.
        if(activity.timeCurrentView != null) {
            if(activity.dialogShown) {
                activity.timeCurrentView.setVisibility(View.VISIBLE);
            }
            else {
                activity.timeCurrentView.setVisibility(View.INVISIBLE);
            }
            // Inverting after setting means true gives visible, then the next run gives invisible.
            activity.dialogShown = !activity.dialogShown;
        }
    }

}
