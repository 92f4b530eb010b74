/*
 * Removes dialog 3, then shows a long toast saying track info could not be fetched, with
 * Radio92324 as the context.
 */
package com.mivorio.dev260045.app459996;

import android.widget.Toast;

final class TrackInfoErrorRunnable2 implements Runnable {
    private final Radio92324 radio;

    TrackInfoErrorRunnable2(Radio92324 radio) {
        this.radio = radio;
    }

    @Override
    public void run() {
        radio.removeDialog(3);
        Toast.makeText(radio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
