/*
 * Clears the Radio92410 showingTrackInfo flag when the dialog it is attached to is cancelled, for
 * example by the back key.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

final class CancelDismissListener2 implements DialogInterface.OnCancelListener {
    final Radio92410 radio;

    CancelDismissListener2(Radio92410 radio) {
        this.radio = radio;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        radio.showingTrackInfo = false;
    }
}
