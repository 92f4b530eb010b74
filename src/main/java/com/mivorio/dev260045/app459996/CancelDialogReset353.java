/*
 * Cancel listener that clears Radio92353's showingTrackInfo flag, the same reset
 * ClickDialogReset353 performs on a button click.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

final class CancelDialogReset353 implements DialogInterface.OnCancelListener {
    final Radio92353 radio;

    CancelDialogReset353(Radio92353 radio) {
        this.radio = radio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        radio.showingTrackInfo = false;
    }
}
