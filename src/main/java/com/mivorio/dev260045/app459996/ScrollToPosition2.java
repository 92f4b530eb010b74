/*
 * Scrolls the given view to the activity's saved trackInfoScrollY offset each time it runs, with x
 * always set to 0.
 */
package com.mivorio.dev260045.app459996;

final class ScrollToPosition2 implements Runnable {
    final Radio92459 activity;
    final android.widget.ScrollView view;

    ScrollToPosition2(Radio92459 radio, android.widget.ScrollView scrollView) {
        this.activity=radio;
        this.view = scrollView;
    }

    @Override
    public void run() {
        view.scrollTo(0, activity.trackInfoScrollY);
    }
}
