/*
 * Runnable that removes dialog 3 and shows a long toast saying track info could not be obtained.
 */
package com.mivorio.dev260045.app459996;

import android.widget.Toast;

final class Radio92348ShowTrackErrorTask implements Runnable {

    final Radio92348 activity;

    Radio92348ShowTrackErrorTask(Radio92348 activity) {
        this.activity = activity;
    }


    @Override
    public final void run() {
        activity.removeDialog(3);
        Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
