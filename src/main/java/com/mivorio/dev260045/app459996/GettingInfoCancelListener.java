/*
 * Runs when dialog 3 is cancelled; if no task is pending it does nothing.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

/** Cancelling Radio92310's loading dialog (3) cancels the running track info fetch. */
final class GettingInfoCancelListener implements DialogInterface.OnCancelListener {
    final Radio92310 radio;

    GettingInfoCancelListener(Radio92310 radio) {
        this.radio = radio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (radio.pendingTask != null) {
            // The task and item are cleared so a new fetch can start, and removeDialog drops the
            // managed dialog so it is built anew next time.
            radio.pendingTask.cancel(true);
            radio.pendingTask = null;
            radio.pendingItem = null;
            radio.removeDialog(3);
        }
    }
}
