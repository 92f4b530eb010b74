package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

/**
 * When the dialog is cancelled, this cancels pendingTask and clears it, pendingItem and
 * dialog 3. With no task, nothing happens.
 */
final class CancelTaskOnCancel implements DialogInterface.OnCancelListener {
    private final Radio92324 radio;

    CancelTaskOnCancel(Radio92324 radio) {
        this.radio = radio;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (radio.pendingTask != null) {
            radio.pendingTask.cancel(true);
            radio.pendingTask = null;
            radio.pendingItem = null;
            radio.removeDialog(3);
        }
    }
}
