/*
 * Clears radio.showingTrackInfo on OK, matching the cancel listener, so either way out of the
 * dialog marks it as gone.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

/** Radio92305's track info dialog was closed with OK. */
final class TrackInfoOkListener92305 implements DialogInterface.OnClickListener {
    final Radio92305 radio;

    TrackInfoOkListener92305(Radio92305 radio) {
        this.radio = radio;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.radio.showingTrackInfo = false;
    }
}
