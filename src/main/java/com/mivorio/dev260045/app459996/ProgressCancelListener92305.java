/*
 * Dialog cancel hook for Radio92305. Backing out of the track info dialog stops the running fetch
 * and clears both the task and its pending item through Radio92305's static helpers.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

/** Cancelling Radio92305's loading dialog (3) cancels the running track info fetch. */
final class ProgressCancelListener92305 implements DialogInterface.OnCancelListener {
    final Radio92305 radio;

    ProgressCancelListener92305(Radio92305 radio) {
        this.radio = radio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (this.radio.infoTask != null) {
            // The task is cancelled before its reference is cleared, because it can't be reached
            // afterwards.
            this.radio.infoTask.cancel(true);
            Radio92305.clearPendingItem(this.radio);
            Radio92305.clearInfoTask(this.radio);
            this.radio.removeDialog(3);
        }
    }
}
