/*
 * Clears the Radio92410 showingTrackInfo flag when any button of the dialog it is attached to is
 * clicked, whatever the which value.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

final class ClickDismissListener2 implements DialogInterface.OnClickListener {
    final Radio92410 radio;

    ClickDismissListener2(Radio92410 radio) {
        this.radio = radio;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        radio.showingTrackInfo = false;
    }
}
