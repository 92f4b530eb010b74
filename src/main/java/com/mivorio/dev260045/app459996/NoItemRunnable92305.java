/*
 * Runnable that reports an empty track info result on Radio92305. The screen is both the owner of
 * dialog 3 and the context for the long toast.
 */
package com.mivorio.dev260045.app459996;

import android.widget.Toast;

/** Radio92305 had no track to fetch info for: closes the loading dialog (3) and says so. */
final class NoItemRunnable92305 implements Runnable {
    final Radio92305 radio;

    NoItemRunnable92305(Radio92305 radio) {
        this.radio = radio;
    }

    @Override
    public final void run() {
        this.radio.removeDialog(3);
        Toast.makeText(this.radio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
