/*
 * On dialog cancel, if currentTask is set it is cancelled with interruption, it and pendingItem
 * are cleared, and dialog 3 is removed; with no task, nothing happens.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

/**
 * Cancels the in-flight track-info request when the dialog is cancelled.
 */
final class RefreshTaskCancelListener implements DialogInterface.OnCancelListener {
    final Radio92390 radio;

    RefreshTaskCancelListener(final Radio92390 radio) {
        this.radio = radio;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        if (this.radio.currentTask != null) {
            this.radio.currentTask.cancel(true);
            this.radio.currentTask = null;
            this.radio.pendingItem = null;
            this.radio.removeDialog(3);
        }
    }
}
