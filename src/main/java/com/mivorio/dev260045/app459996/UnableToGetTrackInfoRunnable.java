/*
 * Reports a failed track-info lookup to the user, with the Radio92300 instance serving as the
 * Context for the toast and its string resource.
 */
package com.mivorio.dev260045.app459996;

import android.widget.Toast;

final class UnableToGetTrackInfoRunnable implements Runnable {
    final Radio92300 radio;

    UnableToGetTrackInfoRunnable(Radio92300 radio) {
        this.radio = radio;
    }

    @Override
    public final void run() {
        this.radio.removeDialog(3);
        // Closes dialog 3 and shows a long toast.
        Toast.makeText(this.radio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
