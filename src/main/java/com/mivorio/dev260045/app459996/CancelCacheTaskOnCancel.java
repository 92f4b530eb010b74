package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

/**
 * When the dialog is cancelled, this cancels infoTask and clears it, pendingItem and dialog 3.
 * With no task, nothing happens.
 */
final class CancelCacheTaskOnCancel implements DialogInterface.OnCancelListener {
    private final Radio92334 radio;

    CancelCacheTaskOnCancel(Radio92334 radio) {
        this.radio = radio;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (radio.infoTask != null) {
            radio.infoTask.cancel(true);
            radio.infoTask = null;
            radio.pendingItem = null;
            radio.removeDialog(3);
        }
    }
}
