/*
 * Cancel listener for a Radio92269 dialog; cancelling only clears showingTrackInfo, so track info
 * counts as no longer shown.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

final class CancelResetListener92269 implements DialogInterface.OnCancelListener
{

    CancelResetListener92269(Radio92269 radio92269)
    {
        radio = radio92269;
    }

    public final void onCancel(DialogInterface dialogInterface)
    {
        radio.showingTrackInfo = false;
    }

    final Radio92269 radio;
}
