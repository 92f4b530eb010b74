/*
 * Cancel listener for a Radio92339 dialog that only sets showingTrackInfo to false, so the track
 * info dialog is no longer marked as shown.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

final class ClearLoadingOnCancel
    implements android.content.DialogInterface.OnCancelListener {

    ClearLoadingOnCancel(Radio92339 radio) {
        this.radio = radio;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface) {
        radio.showingTrackInfo = false;
    }

    final Radio92339 radio;
}
