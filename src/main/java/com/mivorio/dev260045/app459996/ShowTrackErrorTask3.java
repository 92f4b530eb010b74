/*
 * Reports a failed track-info fetch: it closes dialog 3, then shows the unable_to_get_track_info
 * string as a long toast.
 */
package com.mivorio.dev260045.app459996;

final class ShowTrackErrorTask3 implements Runnable {
    final Radio92459 activity;

    ShowTrackErrorTask3(Radio92459 radio) {
        this.activity=radio;
    }

    @Override
    public void run() {
        activity.removeDialog(3);
        android.widget.Toast.makeText(activity, R.string.unable_to_get_track_info, android.widget.Toast.LENGTH_LONG).show();
    }
}
