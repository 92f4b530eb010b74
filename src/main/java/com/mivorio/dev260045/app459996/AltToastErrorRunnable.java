/*
 * Removes dialog 3 from Radio92343, then shows a long toast with the unable_to_get_track_info
 * message.
 */
package com.mivorio.dev260045.app459996;

import android.widget.Toast;

final class AltToastErrorRunnable
    implements Runnable {

    AltToastErrorRunnable(Radio92343 radio) {
        this.radio = radio;
    }

    @Override
    public final void run() {
        radio.removeDialog(3);
        Toast.makeText(radio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }

    final Radio92343 radio;
}
