/*
 * Cancelling the loading dialog cancels the running track-info task with interruption allowed,
 * drops the pending item and task, and removes dialog 3.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

final class LoadCancelListener implements DialogInterface.OnCancelListener {
    final Radio92300 radio;

    LoadCancelListener(Radio92300 radio) {
        this.radio = radio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // With no task running, a cancel does nothing, so dialog 3 is not removed.
        if (this.radio.currentTask != null) {
            this.radio.currentTask.cancel(true);
            this.radio.trackInfoItem = null;
            this.radio.currentTask = null;
            this.radio.removeDialog(3);
        }
    }
}
