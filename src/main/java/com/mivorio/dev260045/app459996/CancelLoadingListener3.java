/*
 * When its dialog is cancelled, stops Radio92430's running info task with interruption, nulls
 * infoTask and pendingTrack, and removes dialog 3; without an info task nothing changes.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

final class CancelLoadingListener3 implements DialogInterface.OnCancelListener {

    final Radio92430 radio;

    CancelLoadingListener3(Radio92430 radio) {
        this.radio = radio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (this.radio.infoTask != null) {
            this.radio.infoTask.cancel(true);
            radio.infoTask = null;
            radio.pendingTrack = null;
            radio.removeDialog(3);
        }
    }
}
