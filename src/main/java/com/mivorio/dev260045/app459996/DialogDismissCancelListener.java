/*
 * Clears the activity's showingTrackInfo flag when a dialog is cancelled, marking the track-info
 * dialog as no longer shown.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

final class DialogDismissCancelListener implements DialogInterface.OnCancelListener {
    final Radio92390 radio;

    DialogDismissCancelListener(final Radio92390 radio) {
        this.radio = radio;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        this.radio.showingTrackInfo = false;
    }
}
