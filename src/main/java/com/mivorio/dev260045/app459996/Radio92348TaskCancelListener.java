/*
 * On dialog cancel, stops the running trackInfoTask and resets the related activity state.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

final class Radio92348TaskCancelListener implements DialogInterface.OnCancelListener {
    final Radio92348 activity;

    Radio92348TaskCancelListener(Radio92348 activity) {
        this.activity = activity;
    }


    @Override
    public final void onCancel(DialogInterface dialog) {
        // Without a track-info task nothing is cleared and dialog 3 stays.
        if(activity.trackInfoTask != null) {
            // Passing true lets the task's thread be interrupted; the task and pending item are
            // then cleared and dialog 3 removed.
            activity.trackInfoTask.cancel(true);
            Radio92348.clearTrackInfoTask(activity);
            Radio92348.clearPendingItem(activity);
            activity.removeDialog(3);
        }
    }
}
