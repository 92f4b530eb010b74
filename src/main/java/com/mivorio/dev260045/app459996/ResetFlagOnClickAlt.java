/*
 * Clears Radio92334's showingTrackInfo flag when any button of its dialog is clicked; the which
 * argument is ignored.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

final class ResetFlagOnClickAlt implements DialogInterface.OnClickListener {
    private final Radio92334 radio;

    ResetFlagOnClickAlt(Radio92334 radio) {
        this.radio = radio;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        radio.showingTrackInfo = false;
    }
}
