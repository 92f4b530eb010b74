/*
 * Closes dialog 3 on a Radio92410 and shows the unable_to_get_track_info string as a long toast.
 */
package com.mivorio.dev260045.app459996;

import android.widget.Toast;

final class TrackInfoErrorRunnable4 implements Runnable {
    final Radio92410 radio;

    TrackInfoErrorRunnable4(Radio92410 radio) {
        this.radio = radio;
    }

    @Override
    public void run() {
        radio.removeDialog(3);
        Toast.makeText(radio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
