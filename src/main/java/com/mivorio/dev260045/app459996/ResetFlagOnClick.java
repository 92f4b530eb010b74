/*
 * Clears Radio92324's showingTrackInfo flag when any button of its dialog is clicked; the which
 * argument is ignored.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

final class ResetFlagOnClick implements DialogInterface.OnClickListener {
    private final Radio92324 radio;

    ResetFlagOnClick(Radio92324 radio) {
        this.radio = radio;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        radio.showingTrackInfo = false;
    }
}
