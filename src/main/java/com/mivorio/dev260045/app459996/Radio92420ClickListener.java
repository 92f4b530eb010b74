/*
 * Dialog click callback that clears the radio's showingTrackInfo flag for any button, since the
 * which argument is not read.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

final class Radio92420ClickListener implements DialogInterface.OnClickListener {
    final Radio92420 radio;

    Radio92420ClickListener( Radio92420 _r ) {
        radio = _r;
    }

    @Override
    public final void onClick( DialogInterface dialog, int which ) {
        radio.showingTrackInfo = false;
    }
}
