/*
 * Removes dialog 3 and shows a long toast with the unable_to_get_track_info string, using the
 * activity as context.
 */
package com.mivorio.dev260045.app459996;

import android.widget.Toast;

final class TrackInfoErrorRunnable3 implements Runnable {
    final Radio92390 radio;

    TrackInfoErrorRunnable3(final Radio92390 radio) {
        this.radio = radio;
    }

    @Override
    public final void run() {
        this.radio.removeDialog(3);
        Toast.makeText(this.radio, com.mivorio.dev260045.app459996.R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
