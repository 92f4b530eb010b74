/*
 * Dialog click callback that clears the radio's infoLoadHandled flag for any button, since the
 * which argument is not read.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

final class Radio92415ClickListener implements DialogInterface.OnClickListener {
    final Radio92415 radio;

    Radio92415ClickListener( Radio92415 _r ) {
        radio = _r;
    }

    @Override
    public final void onClick( DialogInterface dialog, int which ) {
        radio.infoLoadHandled = false;
    }
}
