/*
 * Cancel listener that clears Radio92358's showingTrackInfo flag, the same reset
 * ClickDialogReset358 performs on a button click.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

final class CancelDialogReset358 implements DialogInterface.OnCancelListener {
    final Radio92358 radio;

    CancelDialogReset358(Radio92358 radio) {
        this.radio = radio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        radio.showingTrackInfo = false;
    }
}
