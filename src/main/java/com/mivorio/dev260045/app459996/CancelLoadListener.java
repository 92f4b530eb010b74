package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

final class CancelLoadListener implements DialogInterface.OnCancelListener {
    final Radio92410 radio;

    CancelLoadListener(Radio92410 radio) {
        this.radio = radio;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // With no trackInfoTask nothing happens. Otherwise the task is cancelled, allowing
        // interruption, and the info state is cleared.
        if (radio.trackInfoTask != null) {
            radio.trackInfoTask.cancel(true);
            radio.trackInfoTask = null;
            radio.pendingItem = null;
            radio.removeDialog(3);
        }
    }
}
