package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

/** Cancel listener for getting track info dialog */
final class CancelTaskCancelListener implements DialogInterface.OnCancelListener {
    final Radio92274 radio;

    CancelTaskCancelListener(final Radio92274 radio) {
        this.radio = radio;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        // Does nothing when no info task exists. Otherwise it cancels the task with interruption,
        // clears the pending request and removes dialog 3.
        if (radio.infoTask != null) {
            radio.infoTask.cancel(true);
            radio.infoTask = null;
            radio.pendingItem = null;
            radio.removeDialog(3);
        }
    }
}
