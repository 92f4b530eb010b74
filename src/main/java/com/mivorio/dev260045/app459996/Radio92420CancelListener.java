/*
 * Dialog cancel callback that clears the radio's showingTrackInfo flag, which the info handlers
 * set before showing dialog 2.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

final class Radio92420CancelListener implements DialogInterface.OnCancelListener {
    final Radio92420 radio;

    Radio92420CancelListener( Radio92420 _r ) {
        radio = _r;
    }

    @Override
    public final void onCancel( DialogInterface dialog ) {
        radio.showingTrackInfo = false;
    }
}
