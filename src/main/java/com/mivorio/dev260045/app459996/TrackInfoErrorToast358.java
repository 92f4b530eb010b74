/*
 * Runnable that closes dialog 3 and shows the unable_to_get_track_info string as a long toast on
 * the Radio92358 screen.
 */
package com.mivorio.dev260045.app459996;

import android.widget.Toast;

final class TrackInfoErrorToast358 implements Runnable {
    final Radio92358 radio;

    TrackInfoErrorToast358(Radio92358 radio) {
        this.radio = radio;
    }

    @Override
    public final void run() {
        radio.removeDialog(3);
        Toast.makeText(radio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
