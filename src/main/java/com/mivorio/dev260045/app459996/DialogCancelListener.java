/*
 * Clears Radio92249's infoDialogShowing flag when the dialog it listens to is cancelled.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
    final Radio92249 radio;

    DialogCancelListener(Radio92249 radio2) {
        radio = radio2;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        radio.infoDialogShowing = false;
    }
}
