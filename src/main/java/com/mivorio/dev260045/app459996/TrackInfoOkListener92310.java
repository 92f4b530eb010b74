/*
 * Clears radio.showingTrackInfo on OK, matching the cancel listener, so either way out of the
 * dialog marks it as gone.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

/** Radio92310's track info dialog was closed with OK. */
final class TrackInfoOkListener92310 implements DialogInterface.OnClickListener {
    final Radio92310 radio;

    TrackInfoOkListener92310(Radio92310 radio) {
        this.radio = radio;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        radio.showingTrackInfo = false;
    }
}
