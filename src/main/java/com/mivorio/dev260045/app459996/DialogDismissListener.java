/*
 * Button handler for a Radio92430 dialog; any button, whatever its id, only sets showingTrackInfo
 * to false.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
    final Radio92430 radio;

    DialogDismissListener(Radio92430 radio) {
        this.radio = radio;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        radio.showingTrackInfo = false;
    }
}
