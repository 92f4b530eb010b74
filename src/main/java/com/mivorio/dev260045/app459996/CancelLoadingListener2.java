package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

final class CancelLoadingListener2
    implements android.content.DialogInterface.OnCancelListener {

    CancelLoadingListener2(Radio92339 radio) {
        this.radio = radio;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface) {
        // This acts only when a metadata task exists. cancel(true) may interrupt it, and then
        // the task, the item and dialog 3 are cleared.
        if (radio.metadataTask != null) {
            radio.metadataTask.cancel(true);
            radio.metadataTask = null;
            radio.trackInfoItem = null;
            radio.removeDialog(3);
        }
    }

    final Radio92339 radio;
}
