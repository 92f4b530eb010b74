/*
 * Clears radio.showingTrackInfo on cancel, matching the OK listener, so either way out of the
 * dialog marks it as gone.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

/** Radio92310's track info dialog was cancelled. */
final class TrackInfoCancelListener92310 implements DialogInterface.OnCancelListener {
    final Radio92310 radio;

    TrackInfoCancelListener92310(Radio92310 radio) {
        this.radio = radio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        radio.showingTrackInfo = false;
    }
}
