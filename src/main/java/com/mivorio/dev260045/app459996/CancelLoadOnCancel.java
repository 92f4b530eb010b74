/*
 * When a dialog is cancelled, cancels any running track-info task with the interrupt flag set,
 * clears the task and item fields, and then closes dialog 3.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

final class CancelLoadOnCancel implements DialogInterface.OnCancelListener {
    final Radio92459 activity;

    CancelLoadOnCancel(Radio92459 radio) {
        this.activity=radio;
    }

    @Override
    public void onCancel(android.content.DialogInterface dialog) {
        // Nothing happens when no task is pending.
        if (activity.trackInfoTask != null) {
            activity.trackInfoTask.cancel(true);
            activity.trackInfoTask = null;
            activity.trackInfoItem = null;
            activity.removeDialog(3);
        }
    }
}
