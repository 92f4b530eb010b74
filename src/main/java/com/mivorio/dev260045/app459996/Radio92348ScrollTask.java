/*
 * Runnable that restores a scroll view to the activity's saved trackInfoScrollY offset when run.
 */
package com.mivorio.dev260045.app459996;

import android.widget.ScrollView;

final class Radio92348ScrollTask implements Runnable {

    final Radio92348 activity;
    final ScrollView scrollView;

    Radio92348ScrollTask(Radio92348 activity, ScrollView scrollView) {
        this.activity = activity;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        // The offset is read at run time, not at construction, and the horizontal position is
        // always reset to 0.
        scrollView.scrollTo(0, activity.trackInfoScrollY);
    }

}
