/*
 * A click on any button, whatever its which value, clears showingTrackInfo; the dialog itself is
 * not touched here.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

final class DialogClickListener implements DialogInterface.OnClickListener {
    final Radio92300 radio;

    DialogClickListener(Radio92300 radio) {
        this.radio = radio;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.radio.showingTrackInfo = false;
    }
}
