package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

final class CancelLoadListener implements DialogInterface.OnCancelListener {
    final Radio92410 radio;

    CancelLoadListener(Radio92410 radio) {
        this.radio = radio;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // With no infoLoadTask nothing happens. Otherwise the task is cancelled, allowing
        // interruption, and the info state is cleared.
        if (radio.infoLoadTask != null) {
            radio.infoLoadTask.cancel(true);
            Radio92410.resetInfoState(radio);
            Radio92410.clearInfoFields(radio);
            radio.removeDialog(3);
        }
    }
}
