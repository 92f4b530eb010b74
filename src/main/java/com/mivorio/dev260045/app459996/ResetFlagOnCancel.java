/*
 * Clears Radio92324's showingTrackInfo flag when its dialog is cancelled, undoing the true value
 * set just before dialog 2 is shown.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

// Reset showingTrackInfo when dialog is dismissed
final class ResetFlagOnCancel implements DialogInterface.OnCancelListener {
    private final Radio92324 radio;

    ResetFlagOnCancel(Radio92324 radio) {
        this.radio = radio;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        radio.showingTrackInfo = false;
    }
}
