/*
 * Dialog click listener that clears Radio92353's showingTrackInfo flag whichever button was
 * pressed; cancellation is covered separately.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

final class ClickDialogReset353 implements DialogInterface.OnClickListener {
    final Radio92353 radio;

    ClickDialogReset353(Radio92353 radio) {
        this.radio = radio;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        radio.showingTrackInfo = false;
    }
}
