/*
 * On dialog cancel, stops the running currentTask and resets the related activity state.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

final class Radio92343TaskCancelListener implements DialogInterface.OnCancelListener {
    final Radio92343 activity;

    Radio92343TaskCancelListener(Radio92343 activity) {
        this.activity = activity;
    }


    @Override
    public final void onCancel(DialogInterface dialog) {
        // Without a current task nothing is cleared and dialog 3 stays.
        if(activity.currentTask != null) {
            // Passing true lets the task's thread be interrupted; the task and pending item are
            // then cleared and dialog 3 removed.
            activity.currentTask.cancel(true);
            Radio92343.clearCurrentTask(activity);
            Radio92343.clearPendingItem(activity);
            activity.removeDialog(3);
        }
    }
}
