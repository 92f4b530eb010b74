/*
 * When its dialog is cancelled, stops Radio92435's running info task with interruption, clears the
 * task and pending track item, and removes dialog 3; without an info task it does nothing.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

final class CancelLoadingListener22 implements DialogInterface.OnCancelListener {

    final Radio92435 radio;

    CancelLoadingListener22(Radio92435 radio) {
        this.radio = radio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (this.radio.infoTask != null) {
            this.radio.infoTask.cancel(true);
            Radio92435.clearInfoTask(radio);
            Radio92435.clearTrackInfoItem(radio);
            radio.removeDialog(3);
        }
    }
}
