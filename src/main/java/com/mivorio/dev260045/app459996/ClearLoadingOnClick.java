/*
 * Click listener for a Radio92339 dialog; any button, whatever its index, sets showingTrackInfo to
 * false and does nothing else.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

final class ClearLoadingOnClick
    implements android.content.DialogInterface.OnClickListener {

    ClearLoadingOnClick(Radio92339 radio) {
        this.radio = radio;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        radio.showingTrackInfo = false;
    }

    final Radio92339 radio;
}
