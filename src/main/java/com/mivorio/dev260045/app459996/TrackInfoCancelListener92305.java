/*
 * Clears radio.showingTrackInfo on cancel, matching the OK listener, so either way out of the
 * dialog marks it as gone.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

/** Radio92305's track info dialog was cancelled. */
final class TrackInfoCancelListener92305 implements DialogInterface.OnCancelListener {
    final Radio92305 radio;

    TrackInfoCancelListener92305(Radio92305 radio) {
        this.radio = radio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.radio.showingTrackInfo = false;
    }
}
