/*
 * Clears showingTrackInfo when a dialog button is pressed, whichever value arrives in which,
 * marking the track-info dialog as closed.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

final class DialogDismissClickListener implements DialogInterface.OnClickListener {
    final Radio92390 radio;

    DialogDismissClickListener(final Radio92390 radio) {
        this.radio = radio;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        this.radio.showingTrackInfo = false;
    }
}
