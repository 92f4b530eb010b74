/*
 * Cancel handler for a dialog: whenever that dialog is cancelled, radio.showingTrackInfo is reset
 * to false.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

final class DismissCancelListener
    implements DialogInterface.OnCancelListener
{

    final Radio92315 radio;

    DismissCancelListener(Radio92315 radio1)
    {
        radio = radio1;
    }

    public final void onCancel(DialogInterface dialoginterface)
    {
        radio.showingTrackInfo = false;
    }
}
