/*
 * Runnable for Radio92430 that removes dialog 3 and shows a long toast with the
 * unable_to_get_track_info string.
 */
package com.mivorio.dev260045.app459996;

import android.widget.Toast;

final class ShowTrackErrorTask implements Runnable {

    final Radio92430 radio;

    ShowTrackErrorTask(Radio92430 radio) {
        this.radio = radio;
    }

    @Override
    public final void run() {
        radio.removeDialog(3);
        Toast.makeText(radio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
