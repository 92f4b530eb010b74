/*
 * Dialog cancel callback that clears the radio's infoLoadHandled flag, which the info handlers set
 * before showing dialog 2.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

final class Radio92415CancelListener implements DialogInterface.OnCancelListener {
    final Radio92415 radio;

    Radio92415CancelListener( Radio92415 _r ) {
        radio = _r;
    }

    @Override
    public final void onCancel( DialogInterface dialog ) {
        radio.infoLoadHandled = false;
    }
}
