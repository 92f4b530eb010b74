/*
 * Cancelling the dialog clears showingTrackInfo on the Radio92300 this listener was built with;
 * nothing else is changed.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

final class DialogCancelListener2 implements DialogInterface.OnCancelListener {
    final Radio92300 radio;

    DialogCancelListener2(Radio92300 radio) {
        this.radio = radio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.radio.showingTrackInfo = false;
    }
}
