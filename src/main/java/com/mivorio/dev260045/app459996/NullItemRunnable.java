/*
 * Runnable for Radio92310 that ends a track info request with nothing to show, using the screen as
 * both dialog owner and toast context.
 */
package com.mivorio.dev260045.app459996;

import android.widget.Toast;

/** Radio92310 had no track to fetch info for: closes the loading dialog (3) and says so. */
final class NullItemRunnable implements Runnable {
    final Radio92310 radio;

    NullItemRunnable(Radio92310 radio) {
        this.radio = radio;
    }

    @Override
    public final void run() {
        radio.removeDialog(3);
        Toast.makeText(radio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
