/*
 * Removes Radio92249's dialog 3 and then shows a long toast with the unable_to_get_track_info
 * string, using the activity as context.
 */
package com.mivorio.dev260045.app459996;

import android.widget.Toast;

final class TrackErrorToastRunnable implements Runnable {
    final Radio92249 radio;

    TrackErrorToastRunnable(Radio92249 radio2) {
        radio = radio2;
    }

    @Override
    public final void run() {
        radio.removeDialog(3);
        Toast.makeText(radio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
