/*
 * Clears Radio92249's infoDialogShowing flag when any button of the dialog is clicked, whatever
 * the button id.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

final class DialogConfirmListener implements DialogInterface.OnClickListener {
    final Radio92249 radio;

    DialogConfirmListener(Radio92249 radio2) {
        radio = radio2;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        radio.infoDialogShowing = false;
    }
}
