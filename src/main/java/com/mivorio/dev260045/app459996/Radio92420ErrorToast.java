/*
 * Runnable that removes dialog 3 and shows a long toast with the unable_to_get_track_info string,
 * using the radio as context.
 */
package com.mivorio.dev260045.app459996;

import android.widget.Toast;

final class Radio92420ErrorToast implements Runnable {
    final Radio92420 radio;

    Radio92420ErrorToast( Radio92420 _r ) {
        radio = _r;
    }

    @Override
    public final void run() {
        radio.removeDialog( 3 );
        Toast.makeText( radio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG
        )
                .show();
    }
}
