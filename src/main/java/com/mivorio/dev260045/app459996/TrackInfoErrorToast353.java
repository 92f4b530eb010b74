/*
 * Runnable that closes dialog 3 and shows the unable_to_get_track_info string as a long toast on
 * the Radio92353 screen.
 */
package com.mivorio.dev260045.app459996;

import android.widget.Toast;

final class TrackInfoErrorToast353 implements Runnable {
    final Radio92353 radio;

    TrackInfoErrorToast353(Radio92353 radio) {
        this.radio = radio;
    }

    @Override
    public final void run() {
        radio.removeDialog(3);
        Toast.makeText(radio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
