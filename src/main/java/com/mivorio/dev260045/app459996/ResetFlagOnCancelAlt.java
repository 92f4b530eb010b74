/*
 * Clears Radio92334's showingTrackInfo flag when its dialog is cancelled, undoing the true value
 * set just before dialog 2 is shown.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

// Reset showingTrackInfo when dialog is dismissed
final class ResetFlagOnCancelAlt implements DialogInterface.OnCancelListener {
    private final Radio92334 radio;

    ResetFlagOnCancelAlt(Radio92334 radio) {
        this.radio = radio;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        radio.showingTrackInfo = false;
    }
}
